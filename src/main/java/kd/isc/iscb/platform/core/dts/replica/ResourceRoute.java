/*
 * Each handler converts one record; ResourceRouteFactory picks the handler per record and mode.
 */
package kd.isc.iscb.platform.core.dts.replica;

/**
 * 资源路由：把一条导入记录转换为目标环境的记录
 */
public interface ResourceRoute {
    ConvertResult convert();
}
