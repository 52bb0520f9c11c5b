/*
 * Adds an int's hash to a running total, then multiplies the sum.
 */
package norlevex;

public abstract class IntHashCombiner {

    public static int combineIntHash(int n, int total, int multiplier) {
        return (Integer.hashCode(n) + total) * multiplier;
    }
}
