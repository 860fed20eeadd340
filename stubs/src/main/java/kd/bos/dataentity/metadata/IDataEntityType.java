// Stand-in for the host platform (kd.bos), which is not available: just what this library calls.
package kd.bos.dataentity.metadata;

import java.util.List;

public interface IDataEntityType {
    String getName();

    List<? extends IDataEntityProperty> getProperties();

    IDataEntityProperty getPrimaryKey();
}
