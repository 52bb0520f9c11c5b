/*
 * Holds one eagerly created, shared instance of a memberless final class.
 */
package norlevex;

public final class EmptyInstanceHolder {

    public static final EmptyInstanceHolder instance = new EmptyInstanceHolder();
}
