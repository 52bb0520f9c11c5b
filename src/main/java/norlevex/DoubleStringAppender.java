/*
 * Appends a double's decimal text and a trailing character, returning the builder's contents.
 */
package norlevex;

public abstract class DoubleStringAppender {

    public static String appendDoubleAndCharToString(StringBuilder n, double total, char multiplier) {
        return n.append(total)
                .append(multiplier)
                .toString();
    }
}
