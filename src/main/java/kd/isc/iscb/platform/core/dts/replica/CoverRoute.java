/*
 * Cover imports run the inherited reference conversion, but the record always keeps its source id
 * and its number and name are never suffixed.
 */
package kd.isc.iscb.platform.core.dts.replica;

import java.util.Map;

/**
 * 覆盖导入：资源 ID 不生成
 */

public class CoverRoute extends DefaultRoute {
    public CoverRoute(String entity, Map<String, Object> data, RouteMapping route, String suffix) {
        super(entity, data, route, suffix);
    }

    @Override
    protected void setBillId(Map<String, Object> data) {
        data.put("id", srcId);
    }

    @Override
    public void ensureUnique(Map<String, Object> data) {
        // do nothing
    }
}
