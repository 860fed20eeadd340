/*
 * Checks, route by route, what ResourceRouteFactory's handlers do with ReplicaExample's records:
 * which ids they change or derive, which references follow RouteMapping, how number and name get a
 * suffix, and what each conversion records back into route. The entity types and the saved target
 * are set up once per class because they live in static caches, while route is rebuilt before
 * every test since conversions add to it. Several tests convert in sequence and depend on that
 * order, such as a schema import whose recorded route a later record follows.
 */
package kd.isc.iscb.platform.core.dts.replica;

import static kd.isc.iscb.platform.core.dts.replica.ReplicaExample.COPY;
import static kd.isc.iscb.platform.core.dts.replica.ReplicaExample.DS;
import static kd.isc.iscb.platform.core.dts.replica.ReplicaExample.SCHEMA;
import static kd.isc.iscb.platform.core.dts.replica.ReplicaExample.copy;
import static kd.isc.iscb.platform.core.dts.replica.ReplicaExample.dataSource;
import static kd.isc.iscb.platform.core.dts.replica.ReplicaExample.map;
import static kd.isc.iscb.platform.core.dts.replica.ReplicaExample.resetInfo;
import static kd.isc.iscb.platform.core.dts.replica.ReplicaExample.schema;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import kd.isc.iscb.platform.core.meta.MetaSchemaUtil;
import kd.isc.iscb.util.connector.server.MetaType;

/**
 * The routes as ResourceRouteFactory joins them, on the types and data of ReplicaExample: the data
 * source 1001 moved to 2001.
 */
public class ReplicaRouteTest {
    /**
     * Rebuilt by moveDataSource before each test; conversions add routes to it, such as COPY 5001
     * to its new id.
     */
    private RouteMapping route;

    @BeforeClass
    public static void platform() {
        // Once per class is enough, since the registered types and the saved target 2001 are held
        // statically.
        ReplicaExample.setUpPlatform();
    }

    @Before
    public void moveDataSource() {
        route = new RouteMapping();
        route.addRoute(DS, 1001L, 2001L);
    }

    private ResourceRoute handler(Map<String, Object> data, String mode) {
        // The suffix "s" shows up in results as "_s" on number and name.
        return ResourceRouteFactory.getHandler(data, route, mode, "s", resetInfo());
    }

    private ConvertResult convert(Map<String, Object> data, String mode) {
        return handler(data, mode).convert();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> entries(Map<String, Object> data) {
        // Unchecked: entry rows are expected as a list of row maps.
        return (List<Map<String, Object>>) data.get("entries");
    }

    @Test
    public void routeChoice() {
        // reset_trace wins whatever the entity; in cover mode data sources and schemas keep their
        // own routes and other entities get CoverRoute; a null mode gives DefaultRoute.
        assertEquals(ResetTraceRoute.class, handler(schema(), "reset_trace").getClass());
        assertEquals(MetaSchemaRoute.class, handler(schema(), "cover").getClass());
        assertEquals(DataSourceRoute.class, handler(dataSource(), "cover").getClass());
        assertEquals(CoverRoute.class, handler(copy(), "cover").getClass());
        assertEquals(DefaultRoute.class, handler(copy(), null).getClass());
    }

    @Test
    public void defaultImportRemapsAndRenamesAChangedRecord() {
        // Converted first so that the schema's route from 3001 to its hash id is recorded before
        // copy is converted.
        Object schemaId = convert(schema(), null).getData().get("id");
        ConvertResult result = convert(copy(), null);
        Map<String, Object> data = result.getData();
        Object id = data.get("id");
        assertTrue(result.isChanged());
        assertNotEquals(5001L, id);
        // The new id is written under id, $id and masterid, and recorded as COPY's route for 5001.
        assertEquals(Arrays.asList(id, id, id), Arrays.asList(data.get("$id"), data.get("masterid"),
                route.getTargetValue(COPY, 5001L)));
        // the schema's route, recorded by the earlier import, is followed
        assertEquals(Arrays.asList(2001L, 2001L, Arrays.asList(schemaId)),
                Arrays.asList(data.get("source"), data.get("source_id"), data.get("schemas")));
        Map<String, Object> row = entries(data).get(0);
        // schema_id follows the recorded schema route, and target_id follows the data source route
        // because the row's target_type is DS.
        assertEquals(Arrays.asList(schemaId, 2001L), Arrays.asList(row.get("schema_id"), row.get("target_id")));
        // The row gets a new id as well, mirrored in $id.
        assertNotEquals(1L, row.get("id"));
        assertEquals(row.get("id"), row.get("$id"));
        // The suffix is added after an underscore to number and to every locale of name.
        assertEquals("copy_orders_s", data.get("number"));
        assertEquals(map("en", "Copy orders_s", "zh_CN", "复制订单_s"), data.get("name"));
    }

    @Test
    public void coverImportKeepsIdAndNames() {
        // Cover mode keeps id 5001, number and name, yet still remaps references to 1001, and it
        // records no route for the record itself.
        ConvertResult result = convert(copy(), "cover");
        Map<String, Object> data = result.getData();
        assertTrue(result.isChanged());
        assertEquals(Arrays.asList(5001L, "copy_orders", 2001L, 2001L),
                Arrays.asList(data.get("id"), data.get("number"), data.get("source_id"), entries(data).get(0).get("target_id")));
        assertEquals(copy().get("name"), data.get("name"));
        assertNull(route.getTargetValue(COPY, 5001L));
    }

    @Test
    public void dataSourceImportLoadsTheMappedTarget() {
        // With $isref true, 1001 is replaced by the saved record 2001: its id, number and name,
        // now a plain string rather than the locale map, beside $entityname and $isref.
        Map<String, Object> mapped = dataSource();
        mapped.put("$isref", true);
        ConvertResult result = convert(mapped, null);
        assertTrue(result.isChanged());
        assertEquals(map("$entityname", DS, "$isref", true, "id", 2001L, "number", "erp_prod",
                "name", "ERP (production)"), result.getData());

        Map<String, Object> unmapped = dataSource();
        // 1002 has no route, so the record comes back as given and changed is false.
        unmapped.put("id", 1002L);
        result = convert(unmapped, null);
        assertFalse(result.isChanged());
        Map<String, Object> expected = dataSource();
        expected.put("id", 1002L);
        assertEquals(expected, result.getData());
    }

    @Test
    public void metaSchemaImportFollowsTheMovedDataSource() {
        // The expected id hashes the type, the target data source 2001 rather than 1001, and the
        // full name; it becomes id and $id and is recorded as the schema's route from 3001.
        Long id = MetaSchemaUtil.getHashId(MetaType.Table, 2001L, "dbo.orders");
        Map<String, Object> data = convert(schema(), null).getData();
        assertEquals(Arrays.asList(id, id, id), Arrays.asList(data.get("id"), data.get("$id"),
                route.getTargetValue(SCHEMA, 3001L)));
        // Guards that the data source id takes part in the hash, or the moved and unmoved ids
        // would match.
        assertNotEquals(id, MetaSchemaUtil.getHashId(MetaType.Table, 1001L, "dbo.orders"));

        Map<String, Object> unmoved = schema();
        // An unrouted data source leaves the schema as it was: id stays 3001 in the result and in
        // the input map, so the input is not rewritten.
        unmoved.put("group_id", 1009L);
        ConvertResult result = convert(unmoved, null);
        assertFalse(result.isChanged());
        assertEquals(3001L, result.getData().get("id"));
        assertEquals(3001L, unmoved.get("id"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void metaSchemaOfAnUnknownTypeFails() {
        Map<String, Object> data = schema();
        // A type that is not a MetaType constant name must fail with IllegalArgumentException, not
        // fall back to some type.
        data.put("type", "Nonsense");
        convert(data, null);
    }

    @Test
    public void resetTraceTakesTraceFieldsAndKeepsTheRest() {
        // reset_trace changes only the resetInfo fields: id, number, name and references to 1001
        // stay as imported, and changed is still true.
        ConvertResult result = convert(copy(), "reset_trace");
        Map<String, Object> expected = copy();
        expected.putAll(resetInfo());
        assertTrue(result.isChanged());
        assertEquals(expected, result.getData());
    }

    @Test
    public void unmappedRecordKeepsIdNumberAndName() {
        Map<String, Object> data = copy();
        // With source_id and the row's target_id moved off 1001 and no schema route, nothing is
        // routed; source still holds 1001 and is left alone, so the decision rests on source_id,
        // the reference's id field.
        data.put("source_id", 1009L);
        data.put("entries", Arrays.asList(map("id", 1L, "schema_id", 3001L, "target_type", DS, "target_id", 1009L)));
        // A copy taken before converting, so a rewrite of data's own keys in place would show in
        // the comparison.
        Map<String, Object> expected = new TreeMap<>(data);
        ConvertResult result = convert(data, null);
        assertFalse(result.isChanged());
        assertEquals(expected, result.getData());
        // An unchanged record records no route for itself.
        assertNull(route.getTargetValue(COPY, 5001L));
    }

    /** ReplicaExample's record with two entry rows, each an item-class reference, converted. */
    private Map<String, Object> withRows(String firstType, long firstId, String secondType, long secondId) {
        Map<String, Object> data = copy();
        data.put("entries", Arrays.asList(map("id", 1L, "target_type", firstType, "target_id", firstId),
                map("id", 2L, "target_type", secondType, "target_id", secondId)));
        return convert(data, null).getData();
    }

    @Test
    public void hashIdsAreStableAndFollowEveryDataSource() {
        // The record's new id is derived rather than drawn fresh: the same references give the
        // same id again.
        Object first = withRows(DS, 1009L, DS, 1001L).get("id");
        // Resets route, including COPY's recorded 5001 route, so the second import starts from the
        // same routes as the first.
        moveDataSource();
        assertEquals(first, withRows(DS, 1009L, DS, 1001L).get("id"));
        // Changing the unrouted 1009 to 1008 changes the id, so every data source reference
        // counts, routed or not.
        assertNotEquals(first, withRows(DS, 1008L, DS, 1001L).get("id"));
    }

    @Test
    public void entryRowsBeforeTheFirstRemapGetNewIds() {
        // Both rows refer to schema 9, which has no route, yet once the record changes (its
        // source_id 1001 is routed) each row still gets a new id of its own, mirrored in $id.
        List<Map<String, Object>> rows = entries(withRows(SCHEMA, 9L, SCHEMA, 9L));
        assertNotEquals(1L, rows.get(0).get("id"));
        assertNotEquals(rows.get(0).get("id"), rows.get(1).get("id"));
        assertEquals(rows.get(1).get("id"), rows.get(1).get("$id"));
    }

    @Test
    public void itemClassTakesItsEntityFromTheTypeField() {
        // The same id 1001 becomes 2001 only in the row whose target_type is DS; under SCHEMA it
        // has no route.
        List<Map<String, Object>> rows = entries(withRows(DS, 1001L, SCHEMA, 1001L));
        assertEquals(Arrays.asList(2001L, 1001L), Arrays.asList(rows.get(0).get("target_id"), rows.get(1).get("target_id")));
    }

    @Test
    public void multiBaseDataIsRemappedOneByOne() {
        // Each item is routed on its own: 3001 goes to 4001, and the unrouted string "3002" comes
        // back as the long 3002.
        route.addRoute(SCHEMA, 3001L, 4001L);
        Map<String, Object> data = copy();
        data.put("schemas", Arrays.asList(3001L, "3002"));
        assertEquals(Arrays.asList(4001L, 3002L), convert(data, null).getData().get("schemas"));
        // A missing multi-reference field stays missing rather than being added empty.
        data.remove("schemas");
        assertFalse(convert(data, null).getData().containsKey("schemas"));
    }

    @Test
    public void uniqueFieldsGetOneSuffixPerField() {
        Map<String, Object> data = copy();
        // No mode, suffix or reset info: in place of a null suffix a generated one is used, which
        // starts with a letter and is the same for every locale of name.
        ResourceRoute handler = ResourceRouteFactory.getHandler(data, route, null, null, null);
        Map<?, ?> name = (Map<?, ?>) handler.convert().getData().get("name");
        String suffix = ((String) name.get("en")).substring("Copy orders_".length());
        assertTrue(Character.isLetter(suffix.charAt(0)));
        assertEquals("复制订单_" + suffix, name.get("zh_CN"));

        // A 50-character number keeps its first 45 characters before "_s" is added, 47 in all.
        String number = "n123456789n123456789n123456789n123456789n123456789";
        data = copy();
        data.put("number", number);
        assertEquals(number.substring(0, 45) + "_s", convert(data, null).getData().get("number"));
    }
}
