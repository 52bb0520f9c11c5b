/*
 * Declares an interface with no members, serving only as a type.
 */
package norlevex;

public interface SyncMarkerM {}
