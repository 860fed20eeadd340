// Stand-in for the host platform (kd.bos), which is not available: just what this library calls.
package kd.bos.entity;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** An entity, or an entry row's type: named properties, primary key "id". */
public class MainEntityType implements IDataEntityType {
    private final String name;
    private final List<DynamicProperty> properties;

    public MainEntityType(String name, DynamicProperty... properties) {
        this.name = name;
        this.properties = Arrays.asList(properties);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<DynamicProperty> getProperties() {
        return properties;
    }

    public DynamicProperty getProperty(String name) {
        for (DynamicProperty p : properties) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public DynamicProperty getPrimaryKey() {
        return getProperty("id");
    }
}
