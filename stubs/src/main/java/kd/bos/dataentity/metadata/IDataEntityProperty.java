// Stand-in for the host platform (kd.bos), which is not available: just what this library calls.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();
}
