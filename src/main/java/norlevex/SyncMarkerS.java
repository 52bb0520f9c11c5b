/*
 * Declares an empty interface whose only content is its type name.
 */
package norlevex;

public interface SyncMarkerS {}
