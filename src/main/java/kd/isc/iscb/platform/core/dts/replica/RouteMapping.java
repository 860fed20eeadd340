/*
 * Keeps one table per entity that maps source ids to new ids, shared by the routes of an import.
 * setBillId writes the new id of a changed record, and later conversions read it to rewrite
 * references. Concurrent maps let several threads add and read entries at once.
 */
package kd.isc.iscb.platform.core.dts.replica;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import kd.isc.iscb.util.dt.D;

/**
 * 路由映射：
 * <p>resource: {oldId: newId}</p>
 */
public class RouteMapping {
    private final Map<String, Map<Object, Object>> route = new ConcurrentHashMap<>();

    public void addRoute(String entity, Object srcId, Object tarId) {
        // Targets that D.s reduces to null, or that D.l reduces to zero, are ignored. A target
        // equal to its source is never stored, so a non-null lookup always means a real change.
        if (srcId == null || tarId == null) return;
        // 新id为空，不更新
        if (tarId instanceof String && D.s(tarId) == null) return;
        if (tarId instanceof Long && D.l(tarId) == 0L) return;

        if (!Objects.equals(srcId, tarId)) {
            Map<Object, Object> mapping = route.computeIfAbsent(entity, k -> new ConcurrentHashMap<>());
            mapping.put(srcId, tarId);
        }
    }

    public Object getTargetValue(String entity, Object srcId) {
        Map<Object, Object> mapping = route.get(entity);

        if (mapping == null) {
            return null;
        }

        // Keys must match in type: Long 5 and String "5" are different keys.
        return mapping.get(srcId);
    }

    public boolean hasRoute() {
        return !route.isEmpty();
    }

    public Map<Object, Object> getDataSourceMapping() {
        // Returns the live inner map when one exists, or an immutable empty map when none does.
        return route.getOrDefault("isc_data_source", Collections.emptyMap());
    }
}
