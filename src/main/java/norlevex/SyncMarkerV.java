/*
 * Declares an empty interface; implementers inherit no abstract methods from it.
 */
package norlevex;

public interface SyncMarkerV {}
