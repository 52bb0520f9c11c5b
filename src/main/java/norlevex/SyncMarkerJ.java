/*
 * Declares an empty interface that defines no contract beyond its name.
 */
package norlevex;

public interface SyncMarkerJ {}
