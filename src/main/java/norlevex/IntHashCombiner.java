/*
 * Adds an int's hash to a running total, then multiplies the sum.
 */
package norlevex;

public abstract class IntHashCombiner {

    public static int combineIntHash(int value, int hash, int multiplier) {
        return (Integer.hashCode(value) + hash) * multiplier;
    }
}
