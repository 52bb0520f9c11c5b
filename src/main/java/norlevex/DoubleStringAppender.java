/*
 * Appends a double's decimal text and a trailing character, returning the builder's contents.
 */
package norlevex;

public abstract class DoubleStringAppender {

    public static String appendDoubleAndCharToString(StringBuilder builder, double value, char suffix) {
        return builder.append(value)
                .append(suffix)
                .toString();
    }
}
