/*
 * Declares a bare marker interface holding no constants or method signatures.
 */
package norlevex;

public interface SyncMarkerN {}
