/*
 * Adds a string's hash to a total, then multiplies; null throws.
 */
package norlevex;

public abstract class StringHashCombiner {

    public static int combineStringHash(String n, int total, int multiplier) {
        return (n.hashCode() + total) * multiplier;
    }
}
