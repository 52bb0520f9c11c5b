/*
 * Adds a boolean's hash to a running total, then multiplies the sum.
 */
package norlevex;

public abstract class BooleanHashCombiner {

    public static int combineBooleanHash(boolean n, int total, int multiplier) {
        return (Boolean.hashCode(n) + total) * multiplier;
    }
}
