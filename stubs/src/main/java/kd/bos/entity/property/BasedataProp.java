// Stand-in for the host platform (kd.bos), which is not available: just what this library calls.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** A reference to base data: the referenced id is under name + "_id". */
public class BasedataProp extends DynamicProperty implements IBasedataField {
    private final String baseEntityId;
    private final DynamicProperty refIdProp;

    public BasedataProp(String name, String baseEntityId, DynamicProperty refIdProp) {
        super(name);
        this.baseEntityId = baseEntityId;
        this.refIdProp = refIdProp;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public String getRefIdPropName() {
        return getName() + "_id";
    }

    public DynamicProperty getRefIdProp() {
        return refIdProp;
    }
}
