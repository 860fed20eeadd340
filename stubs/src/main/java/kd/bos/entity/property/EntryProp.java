// Stand-in for the host platform (kd.bos), which is not available: just what this library calls.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** Entry rows, a list of maps of the item type. */
public class EntryProp extends DynamicProperty {
    private final IDataEntityType itemType;

    public EntryProp(String name, IDataEntityType itemType) {
        super(name);
        this.itemType = itemType;
    }

    public IDataEntityType getItemType() {
        return itemType;
    }
}
