/*
 * Declares an interface with no members for classes to implement.
 */
package norlevex;

public interface SyncMarkerT {}
