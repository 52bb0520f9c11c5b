/*
 * Declares a memberless interface, so implementing it requires no code.
 */
package norlevex;

public interface SyncMarkerK {}
