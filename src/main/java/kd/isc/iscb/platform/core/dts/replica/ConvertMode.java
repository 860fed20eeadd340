/*
 * Two import modes other than the default, named as callers' mode strings.
 */
package kd.isc.iscb.platform.core.dts.replica;

/**
 * Import modes that choose a route other than the default one.
 */
public enum ConvertMode {
    cover, reset_trace
}
