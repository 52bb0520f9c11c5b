/*
 * Adds a string's hash to a total, then multiplies; null throws.
 */
package norlevex;

public abstract class StringHashCombiner {

    public static int combineStringHash(String value, int hash, int multiplier) {
        return (value.hashCode() + hash) * multiplier;
    }
}
