/*
 * Null-tolerant conversions of loose values, where an empty string counts as missing.
 */
package kd.isc.iscb.util.dt;

/**
 * Plain value conversions.
 */
public final class D {
    private D() {}

    /**
     * The value as a string, null for null or an empty string.
     */
    public static String s(Object value) {
        // A string of spaces is not empty and is kept as it is.
        String s = value == null ? null : value.toString();
        return s == null || s.isEmpty() ? null : s;
    }

    /**
     * The value as a long, 0 for null or an empty string.
     */
    public static long l(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String s = s(value);
        // Strings go through Long.parseLong, so "12" gives 12, while "1.5" or " 7" throw
        // NumberFormatException; a Double is cut by longValue, so 1.9 gives 1.
        return s == null ? 0L : Long.parseLong(s);
    }
}
