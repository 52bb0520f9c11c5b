/*
 * Declares a bare interface that carries a type but no behaviour.
 */
package norlevex;

public interface SyncMarkerW {}
