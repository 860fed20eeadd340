/*
 * Derives a schema's id from its type, data source and full name, so the same schema under a moved
 * data source gets a predictable id.
 */
package kd.isc.iscb.platform.core.meta;

import java.nio.charset.StandardCharsets;

import kd.isc.iscb.util.connector.server.MetaType;
import kd.isc.iscb.util.misc.Hash;

public final class MetaSchemaUtil {
    private MetaSchemaUtil() {}

    /**
     * The schema id for a type and full name under a data source: the same three give the same id.
     */
    public static Long getHashId(MetaType type, long dataSourceId, String fullName) {
        // The newline separators keep the parts apart: Table, 2001 and "dbo.orders" give
        // "Table\n2001\ndbo.orders".
        String key = type.name() + '\n' + dataSourceId + '\n' + fullName;
        return Math.abs(Hash.mur64(key.getBytes(StandardCharsets.UTF_8)));
    }
}
