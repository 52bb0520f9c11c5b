/*
 * Declares an empty interface; it exposes no operations to callers.
 */
package norlevex;

public interface SyncMarkerO {}
