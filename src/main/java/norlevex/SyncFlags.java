/*
 * Holds one global mutable flag, false until some other code assigns it.
 */
package norlevex;

public abstract class SyncFlags {

    public static boolean enabled; // false
}
