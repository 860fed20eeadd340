// Stand-in for the host platform (kd.bos), which is not available: just what this library calls.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public interface IBasedataField extends IDataEntityProperty {
}
