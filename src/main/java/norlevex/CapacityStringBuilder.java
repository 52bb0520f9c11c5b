/*
 * Returns the given text via a builder presized to n characters; a null string becomes "null".
 */
package norlevex;

public abstract class CapacityStringBuilder {

    public static String createWithCapacity(int capacity, String text) {
        var builder = new StringBuilder(capacity);
        builder.append(
                text
        );

        return builder.toString();
    }
}
