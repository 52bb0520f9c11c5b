/*
 * Declares a memberless marker interface adding nothing to implementing types.
 */
package norlevex;

public interface SyncMarkerU {}
