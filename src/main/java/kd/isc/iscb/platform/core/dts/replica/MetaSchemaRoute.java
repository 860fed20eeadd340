/*
 * Converts metadata schema records. References are converted as by default. When the record
 * changed, its id is computed by MetaSchemaUtil from the schema's type, its converted group id and
 * its full name, and that id is added to the route. Number and name are never suffixed.
 */
package kd.isc.iscb.platform.core.dts.replica;

import java.util.Map;

import kd.isc.iscb.platform.core.meta.MetaSchemaUtil;
import kd.isc.iscb.util.connector.server.MetaType;
import kd.isc.iscb.util.dt.D;

public class MetaSchemaRoute extends DefaultRoute {

    public MetaSchemaRoute(Map<String, Object> data, RouteMapping route, String suffix) {
        super("isc_metadata_schema", data, route, suffix);
    }

    @Override
    protected void setBillId(Map<String, Object> data) {
        // When nothing changed, the copied map keeps the source id.
        if (changed) {
            Long metaId = getHashId(data);
            setIds(data, metaId);
            route.addRoute(_entity, srcId, metaId);
        }
    }

    private Long getHashId(Map<String, Object> data) {
        // group_id is read from the converted copy, so it already holds the remapped value. Type
        // and full name come from the source map.
        long newDataSourceId = D.l(data.get("group_id"));
        String type = D.s(_data.get("type"));
        String fullName = D.s(_data.get("full_name"));
        return MetaSchemaUtil.getHashId(MetaType.valueOf(type), newDataSourceId, fullName);
    }

    @Override
    public void ensureUnique(Map<String, Object> data) {
        // do nothing
    }
}
