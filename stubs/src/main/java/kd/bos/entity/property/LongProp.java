// Stand-in for the host platform (kd.bos), which is not available: just what this library calls.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** A long field, such as a long id. */
public class LongProp extends DynamicProperty {
    public LongProp(String name) {
        super(name);
    }
}
