/*
 * Holds a route's output: the record map, kept as given and not copied, and whether conversion
 * changed anything in it.
 */
package kd.isc.iscb.platform.core.dts.replica;

import java.util.Map;

/**
 * A converted record, and whether conversion changed it.
 */
public class ConvertResult {
    private final boolean changed;
    private final Map<String, Object> data;

    public ConvertResult(boolean changed, Map<String, Object> data) {
        this.changed = changed;
        this.data = data;
    }

    public boolean isChanged() {
        return changed;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
