/*
 * Declares a memberless interface with nothing to implement but its type.
 */
package norlevex;

public interface SyncMarkerC {}
