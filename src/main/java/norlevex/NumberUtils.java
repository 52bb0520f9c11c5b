/*
 * Maps zero or NaN to null, and returns 0.0 instead of dividing by zero.
 */
package norlevex;

public abstract class NumberUtils {

    public static final Double nullIfZeroOrNaN(double n) {
        return n == 0.0 || Double.isNaN(n) ? null : n;
    }

    public static final double safeDivide(double value, int count) {
        return count == 0 ? 0.0 : value / count;
    }
}
