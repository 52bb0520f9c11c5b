/*
 * Declares a final class with no fields, methods or explicit constructors.
 */
package norlevex;

public final class EmptyStateHolder {
}
