/*
 * Registers the entity types and saves the target data source 2001, then for each mode converts
 * the three sample records in order and prints each handler's class, changed flag and data.
 * ReplicaRouteTest reuses setUpPlatform, the sample builders and map, so changing a sample value
 * here changes what those tests see.
 */
package kd.isc.iscb.platform.core.dts.replica;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * The library's example. It does the host platform's part only (the entity types, one target
 * data source, one data source route), then converts a data source, a schema under it and a
 * record that refers to both, in default, cover and reset_trace mode.
 */
public class ReplicaExample {
    /**
     * Entity names shared by the registered types, the sample records and the tests.
     */
    static final String DS = "isc_data_source";
    static final String SCHEMA = "isc_metadata_schema";
    static final String COPY = "isc_data_copy";

    public static void main(String[] args) {
        setUpPlatform();
        // A fresh RouteMapping per mode, so routes recorded while converting in one mode don't
        // steer the next.
        for (String mode : new String[] {"default", "cover", "reset_trace"}) {
            System.out.println("== " + mode);
            RouteMapping route = new RouteMapping();
            // The one move everything follows: the samples refer to 1001 in group_id, source_id
            // and the entry's target_id.
            route.addRoute(DS, 1001L, 2001L);
            // Order matters: the schema, converted second, records its new id in route, and copy,
            // which refers to schema 3001, follows it.
            for (Map<String, Object> data : Arrays.asList(dataSource(), schema(), copy())) {
                // In default mode the fourth argument is added to number and name after an
                // underscore, as ReplicaRouteTest shows with "s"; resetInfo is what reset_trace
                // mode writes over the record.
                ResourceRoute handler = ResourceRouteFactory.getHandler(data, route, mode, "copy", resetInfo());
                ConvertResult result = handler.convert();
                // Copied into a TreeMap so the keys print sorted, whatever map the route returns.
                System.out.println(handler.getClass().getSimpleName() + " changed=" + result.isChanged()
                        + " " + new TreeMap<>(result.getData()));
            }
        }
    }

    /** The platform's part: the entity types, and the target data source 2001. */
    static void setUpPlatform() {
        // The types must be registered before any conversion, because routes look them up by
        // entity name; the schema's group refers to a data source whose id sits in group_id.
        EntityMetadataCache.register(new MainEntityType(DS, new LongProp("id"),
                new DynamicProperty("number"), new DynamicProperty("name")));
        EntityMetadataCache.register(new MainEntityType(SCHEMA, new LongProp("id"),
                new DynamicProperty("number"), new DynamicProperty("name"), new DynamicProperty("type"),
                new DynamicProperty("full_name"), new BasedataProp("group", DS, new LongProp("group_id"))));
        // The entry row type: schema_id refers to a schema, and target_id refers to whichever
        // entity the row names in target_type.
        MainEntityType row = new MainEntityType("entries", new LongProp("id"),
                new BasedataProp("schema", SCHEMA, new LongProp("schema_id")),
                new DynamicProperty("target_type"), new ItemClassProp("target", "target_type", new LongProp("target_id")));
        // source is one data source reference with its id in source_id, schemas is a list of
        // schema ids, and entries holds rows of the type above.
        EntityMetadataCache.register(new MainEntityType(COPY, new LongProp("id"), new DynamicProperty("number"),
                new DynamicProperty("name"), new EntryProp("entries", row),
                new BasedataProp("source", DS, new LongProp("source_id")), new MulBasedataProp("schemas", SCHEMA)));
        // The record the data source route returns in place of 1001 when $isref is true; its
        // number and name are what that import yields.
        DynamicObject target = new DynamicObject(EntityMetadataCache.getDataEntityType(DS));
        target.set("id", 2001L);
        target.set("number", "erp_prod");
        target.set("name", "ERP (production)");
        BusinessDataServiceHelper.save(target);
    }

    static Map<String, Object> dataSource() {
        // $isref decides whether the data source route swaps in the saved target; name is a map of
        // locales.
        return map("$entityname", DS, "$isref", false, "id", 1001L, "number", "erp", "name", map("en", "ERP"));
    }

    static Map<String, Object> schema() {
        // group_id 1001 puts the schema under the moved data source, and type must be a MetaType
        // constant name.
        return map("$entityname", SCHEMA, "id", 3001L, "number", "orders", "name", "Orders", "type", "Table",
                "full_name", "dbo.orders", "group_id", 1001L);
    }

    static Map<String, Object> copy() {
        // id and masterid are both 5001, and a default import gives both the same new id; every
        // reference here points at 1001 or 3001.
        return map("$entityname", COPY, "id", 5001L, "masterid", 5001L, "number", "copy_orders",
                "name", map("en", "Copy orders", "zh_CN", "复制订单"), "source", 1001L, "source_id", 1001L,
                "schemas", Arrays.asList(3001L),
                "entries", Arrays.asList(map("id", 1L, "schema_id", 3001L, "target_type", DS, "target_id", 1001L)));
    }

    static Map<String, Object> resetInfo() {
        // The fields reset_trace mode puts over the record, replacing any of the same name.
        return map("isv", "demo_isv", "protect_level", 1, "source_tenant", "tenant_a", "source_trace", "trace_1");
    }

    /**
     * Alternating key and value arguments go into a mutable TreeMap, so output is sorted and tests
     * can add to the map; an odd count throws ArrayIndexOutOfBoundsException.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new TreeMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
