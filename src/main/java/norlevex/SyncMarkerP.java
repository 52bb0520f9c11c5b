/*
 * Declares a memberless interface acting as a plain type tag.
 */
package norlevex;

public interface SyncMarkerP {}
