// Stand-in for the host platform (kd.bos), which is not available: just what this library calls.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityType;

/** A record of a type: values by property name. */
public class DynamicObject {
    private final IDataEntityType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(IDataEntityType type) {
        this.type = type;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public IDataEntityType getDataEntityType() {
        return type;
    }
}
