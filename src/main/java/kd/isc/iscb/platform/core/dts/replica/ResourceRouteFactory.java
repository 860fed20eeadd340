/*
 * Picks the route for one record from its $entityname and the import mode.
 */
package kd.isc.iscb.platform.core.dts.replica;

import java.util.Map;

import kd.isc.iscb.util.dt.D;

public class ResourceRouteFactory {
    private static final String ENTITY = "$entityname";

    private ResourceRouteFactory() {}

    public static ResourceRoute getHandler(Map<String, Object> data, RouteMapping route, String mode, String suffix, Map<String, Object> resetInfo) {
        String entity = D.s(data.get(ENTITY));
        // Order matters here. reset_trace mode wins for every entity. Metadata schema and
        // data-source records get their own routes even in cover mode. Everything else falls to
        // cover or DefaultRoute.
        if (ConvertMode.reset_trace.name().equals(mode)) {
            return new ResetTraceRoute(entity, data, route, suffix, resetInfo);
        } else if ("isc_metadata_schema".equals(entity)) {
            return new MetaSchemaRoute(data, route, suffix);
        } else if ("isc_data_source".equals(entity)) {
            return new DataSourceRoute(data, route, suffix);
        } else if (ConvertMode.cover.name().equals(mode)) {
            return new CoverRoute(entity, data, route, suffix);
        } else {
            return new DefaultRoute(entity, data, route, suffix);
        }
    }
}
