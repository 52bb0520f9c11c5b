/*
 * Declares an empty marker interface with no methods or constants.
 */
package norlevex;

public interface SyncMarkerA {}
