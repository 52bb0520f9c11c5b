/*
 * Declares a bare interface with no abstract or default methods at all.
 */
package norlevex;

public interface SyncMarkerG {}
