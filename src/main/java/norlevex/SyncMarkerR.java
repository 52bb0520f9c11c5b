/*
 * Declares a bare interface; implementing classes gain no inherited behaviour.
 */
package norlevex;

public interface SyncMarkerR {}
