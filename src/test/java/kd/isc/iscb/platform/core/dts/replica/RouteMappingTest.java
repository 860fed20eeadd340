/*
 * Checks which addRoute calls RouteMapping keeps and how lookups by entity and key behave.
 */
package kd.isc.iscb.platform.core.dts.replica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

public class RouteMappingTest {
    private final RouteMapping route = new RouteMapping();

    @Test
    public void keepsOnlyRealMoves() {
        // The same id, a null on either side, an empty string target and a 0 target are all
        // dropped, leaving no route at all.
        route.addRoute("isc_data_source", 1L, 1L);
        route.addRoute("isc_data_source", 2L, null);
        route.addRoute("isc_data_source", null, 3L);
        route.addRoute("isc_data_source", 4L, "");
        route.addRoute("isc_data_source", 5L, 0L);
        assertFalse(route.hasRoute());
        assertTrue(route.getDataSourceMapping().isEmpty());

        // getDataSourceMapping maps source id to target id for isc_data_source routes; a lookup
        // under another entity gives null.
        route.addRoute("isc_data_source", 6L, 7L);
        assertTrue(route.hasRoute());
        assertEquals(7L, route.getTargetValue("isc_data_source", 6L));
        assertNull(route.getTargetValue("isc_metadata_schema", 6L));
        assertEquals(Collections.singletonMap(6L, 7L), route.getDataSourceMapping());
    }

    @Test
    public void keysKeepTheirType() {
        // The long 5 and the string "5" are separate keys, each with its own target.
        route.addRoute("e", 5L, 50L);
        route.addRoute("e", "5", "55");
        assertEquals(50L, route.getTargetValue("e", 5L));
        assertEquals("55", route.getTargetValue("e", "5"));
    }
}
