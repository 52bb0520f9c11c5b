/*
 * Declares a final class with no members beyond its default constructor.
 */
package norlevex;

public final class EmptyConfigHolder {
}
