/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package norlevex;

public interface SyncMarkerL {}
