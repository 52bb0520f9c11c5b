/*
 * Appends an int and a trailing character, then returns the builder's text.
 */
package norlevex;

public abstract class IntStringAppender {

    public static String appendIntAndCharToString(StringBuilder n, int total, char multiplier) {
        return n.append(total)
                .append(multiplier)
                .toString();
    }
}
