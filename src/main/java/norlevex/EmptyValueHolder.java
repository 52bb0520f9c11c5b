/*
 * Declares a final class with no state and no declared behaviour.
 */
package norlevex;

public final class EmptyValueHolder {
}
