/*
 * Declares an empty interface that classes can implement as a type tag.
 */
package norlevex;

public interface SyncMarkerB {}
