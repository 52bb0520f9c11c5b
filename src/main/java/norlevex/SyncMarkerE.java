/*
 * Declares an empty interface; implementing it adds no methods to classes.
 */
package norlevex;

public interface SyncMarkerE {}
