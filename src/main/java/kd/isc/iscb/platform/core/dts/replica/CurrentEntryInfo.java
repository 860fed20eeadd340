package kd.isc.iscb.platform.core.dts.replica;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The entry rows that conversion is inside of, innermost last.
 */
public class CurrentEntryInfo {
    private final Deque<String> names = new ArrayDeque<>();
    private final Deque<Integer> seqs = new ArrayDeque<>();

    /**
     * The same entry as the innermost moves on to row seq; another entry opens one level deeper.
     */
    public void putName(String name, int seq) {
        if (name.equals(names.peekLast())) {
            seqs.pollLast();
        } else {
            names.addLast(name);
        }
        seqs.addLast(seq);
    }

    public void popName() {
        names.pollLast();
        seqs.pollLast();
    }

    public boolean isEntry() {
        return !names.isEmpty();
    }

    public int getSeq() {
        return seqs.getLast();
    }
}
