/*
 * Turns a value that may be one item, an array or a collection into a List, and tests a collection
 * for emptiness without failing on null.
 */
package kd.isc.iscb.platform.core.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {}

    /**
     * A List as it is, another Collection or an array copied, one value as a one-item list.
     */
    public static List<?> toList(Object value) {
        if (value instanceof List) {
            // Returned without copying, so changes to the result write through to the caller's
            // list.
            return (List<?>) value;
        }
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        // Array.get boxes primitive elements, so an int[] {1, 2} gives a list of the Integers 1
        // and 2.
        if (value != null && value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
            return list;
        }
        // Null also lands here and gives a one-item list holding null; singletonList cannot be
        // added to.
        return Collections.singletonList(value);
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
