/*
 * Declares an interface with no members, usable as a type marker.
 */
package norlevex;

public interface SyncMarkerF {}
