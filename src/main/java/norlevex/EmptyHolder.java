/*
 * Declares a final class holding no state and offering no methods.
 */
package norlevex;

public final class EmptyHolder {
}
