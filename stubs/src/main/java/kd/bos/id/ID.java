// Stand-in for the host platform (kd.bos), which is not available: just what this library calls.
package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

/** Unique ids within this process. */
public final class ID {
    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis() << 20);

    private ID() {}

    public static long genLongId() {
        return NEXT.incrementAndGet();
    }

    public static String genStringId() {
        return Long.toString(genLongId());
    }
}
