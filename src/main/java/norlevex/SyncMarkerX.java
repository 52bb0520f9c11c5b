/*
 * Declares an empty marker interface with no declared members at all.
 */
package norlevex;

public interface SyncMarkerX {}
