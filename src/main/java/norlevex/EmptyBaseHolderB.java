/*
 * Declares an abstract class with no fields, methods or declared constructors.
 */
package norlevex;

public abstract class EmptyBaseHolderB {
}
