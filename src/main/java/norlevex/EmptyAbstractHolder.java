/*
 * Declares a memberless abstract class; only subclasses can ever be instantiated.
 */
package norlevex;

public abstract class EmptyAbstractHolder {
}
