/*
 * Provides two shared Policy instances; one is built with a method reference whose method always
 * returns false.
 */
package norlevex;

public abstract class PolicyDefaults {

    public static final Policy defaultPolicy = new Policy(null, 3);

    public static final Policy checkPolicy = new Policy(PolicyDefaults::isDisabled, 2);

    public static final boolean isDisabled() {
        return false;
    }
}
