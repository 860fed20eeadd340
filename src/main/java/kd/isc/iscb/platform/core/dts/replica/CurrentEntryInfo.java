/*
 * Tracks the stack of entry rows that conversion is inside of, so code working on a row can ask
 * for its row index.
 */
package kd.isc.iscb.platform.core.dts.replica;

import java.util.ArrayDeque;
import java.util.Deque;

import kd.isc.iscb.util.misc.Pair;

/**
 * The entry rows that conversion is inside of, innermost last: entry name and row index.
 */
public class CurrentEntryInfo {
    private final Deque<Pair<String, Integer>> rows = new ArrayDeque<>();

    /**
     * The same entry as the innermost moves on to row seq; another entry opens one level deeper.
     */
    public void putName(String name, int seq) {
        Pair<String, Integer> innermost = rows.peekLast();
        // Only the innermost level is compared. putName("entries", 0) then ("entries", 1) leaves
        // [entries 1], and ("sub", 0) then gives [entries 1, sub 0].
        if (innermost != null && innermost.getA().equals(name)) {
            rows.pollLast();
        }
        rows.addLast(new Pair<>(name, seq));
    }

    public void popName() {
        rows.pollLast();
    }

    public boolean isEntry() {
        return !rows.isEmpty();
    }

    public int getSeq() {
        // getLast throws NoSuchElementException when no row is open, so check isEntry first.
        return rows.getLast().getB();
    }
}
