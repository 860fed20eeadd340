/*
 * Reset-trace imports copy the record and overwrite isv, protect level, source tenant and source
 * trace from resetInfo. The record keeps its source id and is always reported as changed.
 * References are not converted and no route is added.
 */
package kd.isc.iscb.platform.core.dts.replica;

import java.util.Map;

/**
 * 溯源模型导入：生成源资源，并将其追溯信息指向指定源
 */

public class ResetTraceRoute extends DefaultRoute {

    private final Map<String, Object> resetInfo;

    public ResetTraceRoute(String entity, Map<String, Object> data, RouteMapping route,
                           String suffix, Map<String, Object> resetInfo) {
        super(entity, data, route, suffix);
        this.resetInfo = resetInfo;
    }

    @Override
    public ConvertResult convert() {
        Map<String, Object> data = copyMap();
        // These four fields are always written, even when resetInfo has no value for them.
        data.put("isv", resetInfo.get("isv"));
        data.put("protect_level", resetInfo.get("protect_level"));
        data.put("source_tenant", resetInfo.get("source_tenant"));
        data.put("source_trace", resetInfo.get("source_trace"));
        setBillId(data);
        return new ConvertResult(true, data);
    }

    @Override
    protected void setBillId(Map<String, Object> data) {
        data.put("id", srcId);
    }
}
