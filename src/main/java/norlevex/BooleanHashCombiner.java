/*
 * Adds a boolean's hash to a running total, then multiplies the sum.
 */
package norlevex;

public abstract class BooleanHashCombiner {

    public static int combineBooleanHash(boolean value, int hash, int multiplier) {
        return (Boolean.hashCode(value) + hash) * multiplier;
    }
}
