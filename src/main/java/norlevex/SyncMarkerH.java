/*
 * Declares an empty interface used purely as a type with no behaviour.
 */
package norlevex;

public interface SyncMarkerH {}
