// Stand-in for the host platform (kd.bos), which is not available: just what this library calls.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** A reference whose entity is named by another field of the same row. */
public class ItemClassProp extends BasedataProp {
    private final String typePropName;

    public ItemClassProp(String name, String typePropName, DynamicProperty refIdProp) {
        super(name, null, refIdProp);
        this.typePropName = typePropName;
    }

    public String getTypePropName() {
        return typePropName;
    }
}
