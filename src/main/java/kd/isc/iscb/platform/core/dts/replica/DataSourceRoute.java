/*
 * Handles data-source records. If RouteMapping already maps the source id to another data source,
 * the result is that stored record, loaded from the database. Otherwise the result is the incoming
 * map itself, not a copy. No reference conversion and no renaming run on this path.
 */
package kd.isc.iscb.platform.core.dts.replica;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.isc.iscb.platform.core.util.DynamicObjectUtil;
import kd.isc.iscb.util.dt.D;

/**
 * 原路导入：主数据-业务系统连接信息
 */

public class DataSourceRoute extends DefaultRoute {
    public DataSourceRoute(Map<String, Object> data, RouteMapping route, String suffix) {
        super("isc_data_source", data, route, suffix);
    }

    @Override
    public ConvertResult convert() {
        Object tar = route.getTargetValue("isc_data_source", srcId);
        Map<String, Object> result;
        // changed is set only on this path, so an unmapped data source is reported as unchanged.
        if (tar != null) {
            changed = true;
            result = loadDataSource(D.l(tar));
        } else {
            result = _data;
        }

        return new ConvertResult(changed, result);
    }

    private Map<String, Object> loadDataSource(long tar) {
        DynamicObject ds = BusinessDataServiceHelper.loadSingle(tar, "isc_data_source");
        Map<String, Object> data = DynamicObjectUtil.object2Map(ds);
        // Copies the entity name and the reference flag from the incoming map onto the loaded
        // record.
        data.put("$entityname", _data.get("$entityname"));
        data.put("$isref", _data.get("$isref"));
        return data;
    }

    @Override
    public void ensureUnique(Map<String, Object> data) {
        // do nothing
    }
}
