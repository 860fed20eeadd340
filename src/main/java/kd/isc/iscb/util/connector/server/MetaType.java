package kd.isc.iscb.util.connector.server;

/**
 * Kinds of metadata a schema describes; a schema's type names one of them.
 */
public enum MetaType {
    Table, View, Entity
}
