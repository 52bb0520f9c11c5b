/*
 * Declares a final class containing no fields or methods of its own.
 */
package norlevex;

public final class EmptyDataHolder {
}
