/*
 * Value object holding three Android resource IDs for an icon, a title and a content string; the
 * no-argument constructor fills in the SDK's default sync drawable and strings. Equality and
 * hashing use the raw IDs, so two instances match only when all three IDs do.
 */
package norlevex;

import io.prirotec.sdk.samsung.R;

public final class SyncConfiguration {

    public final int icon;
    public final int title;
    public final int content;

    public SyncConfiguration(int icon, int title, int content) {
        this.icon    = icon;
        this.title   = title;
        this.content = content;
    }

    /**
     * IDs come from the generated R class, so these defaults follow whatever the packaged
     * resources define.
     */
    public SyncConfiguration() {
        this(
                R.drawable.sync_default_icon,
                R.string.sync_default_title,
                R.string.sync_default_content
        );
    }

    @Override
    public final String toString() {
        return IntStringAppender.appendIntAndCharToString(
                new StringBuilder("SyncConfiguration(icon=")
                        .append(this.icon)
                        .append(", title=")
                        .append(this.title)
                        .append(", content="),
                this.content, ')'
        );
    }

    @Override
    public final int hashCode() {
        // Hash is icon times 31, with title folded in by IntHashCombiner and content added last
        // unmultiplied.
        var result = Integer.hashCode(this.icon) * 31;
        result = IntHashCombiner.combineIntHash(this.title, result, 31);
        result = (result + Integer.hashCode(this.content));

        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity is checked first; fields are then compared icon, title, content, stopping at
        // the first mismatch.
        if (this != obj) {
            if (!(obj instanceof SyncConfiguration)) {
                return false;
            } else {
                var other = (SyncConfiguration) obj;
                if (this.icon != other.icon) {
                    return false;
                } else if (this.title != other.title) {
                    return false;
                } else {
                    return this.content == other.content;
                }
            }
        } else {
            return true;
        }
    }
}
