// Stand-in for the host platform (kd.bos), which is not available: just what this library calls.
package kd.bos.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;

/** Records in memory, by entity name and id. */
public final class BusinessDataServiceHelper {
    private static final Map<String, DynamicObject> STORE = new ConcurrentHashMap<>();

    private BusinessDataServiceHelper() {}

    public static void save(DynamicObject obj) {
        STORE.put(key(obj.get("id"), obj.getDataEntityType().getName()), obj);
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return STORE.get(key(pk, entityName));
    }

    private static String key(Object pk, String entityName) {
        return entityName + '\n' + pk;
    }
}
