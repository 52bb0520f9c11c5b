/*
 * Declares an empty interface carrying no methods, fields or default behaviour.
 */
package norlevex;

public interface SyncMarkerD {}
