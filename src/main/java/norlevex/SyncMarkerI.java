/*
 * Declares a memberless interface that implementing classes need not code against.
 */
package norlevex;

public interface SyncMarkerI {}
