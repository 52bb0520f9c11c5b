/*
 * Appends an int and a trailing character, then returns the builder's text.
 */
package norlevex;

public abstract class IntStringAppender {

    public static String appendIntAndCharToString(StringBuilder builder, int value, char suffix) {
        return builder.append(value)
                .append(suffix)
                .toString();
    }
}
