/*
 * Flattens a DynamicObject into a plain map keyed by the property names its type declares.
 */
package kd.isc.iscb.platform.core.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public final class DynamicObjectUtil {
    private DynamicObjectUtil() {}

    /**
     * Each property of the object's type under its name.
     */
    public static Map<String, Object> object2Map(DynamicObject obj) {
        Map<String, Object> map = new HashMap<>();
        // Only declared properties are read, so values set under names the type doesn't declare
        // are left out of the map.
        for (IDataEntityProperty p : obj.getDataEntityType().getProperties()) {
            map.put(p.getName(), obj.get(p.getName()));
        }
        return map;
    }
}
