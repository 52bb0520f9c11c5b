/*
 * Declares an empty interface with no methods, fields or nested types.
 */
package norlevex;

public interface SyncMarkerQ {}
