/*
 * Returns the given text via a builder presized to n characters; a null string becomes "null".
 */
package norlevex;

public abstract class CapacityStringBuilder {

    public static String createWithCapacity(int n, String total) {
        var builder = new StringBuilder(n);
        builder.append(
                total
        );

        return builder.toString();
    }
}
