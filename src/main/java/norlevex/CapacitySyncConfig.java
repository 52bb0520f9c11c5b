/*
 * Immutable value object holding seven integer settings: four weights for no, new, same and
 * different data, an interval in hours, and two weight caps, one of them for sleep. Equality,
 * hashing and text all cover every field in declaration order, so two configs with identical
 * numbers behave as the same key in hash-based collections.
 */
package norlevex;

public final class CapacitySyncConfig {

    public final int   weightNoData;
    public final int   weightNewData;
    public final int   weightSameData;
    public final int   weightDifferentData;
    public final int   intervalInHours;
    public final int   maxWeight;
    public final int   maxWeightSleep;

    public CapacitySyncConfig(
            int weightNoData,
            int weightNewData,
            int weightSameData,
            int weightDifferentData,
            int intervalInHours,
            int maxWeight,
            int maxWeightSleep
    ) {
        this.weightNoData = weightNoData;
        this.weightNewData = weightNewData;
        this.weightSameData = weightSameData;
        this.weightDifferentData = weightDifferentData;
        this.intervalInHours = intervalInHours;
        this.maxWeight = maxWeight;
        this.maxWeightSleep = maxWeightSleep;
    }

    /**
     * Only three of the seven fields have getters; the others are read through their public final
     * fields.
     */
    public final int getWeightNoData() { return this.weightNoData; }

    public final int getWeightNewData() { return this.weightNewData; }

    public final int getMaxWeightSleep() { return this.maxWeightSleep; }

    @Override
    public final String toString() {
        // IntStringAppender adds the last value and the closing parenthesis, producing text such
        // as CapacitySyncConfig(weightNoData=1, weightNewData=2, ..., maxWeightSleep=7).
        return IntStringAppender.appendIntAndCharToString(new StringBuilder("CapacitySyncConfig(weightNoData=")
                .append(this.weightNoData)
                .append(", weightNewData=")
                .append(this.weightNewData)
                .append(", weightSameData=")
                .append(this.weightSameData)
                .append(", weightDifferentData=")
                .append(this.weightDifferentData)
                .append(", intervalInHours=")
                .append(this.intervalInHours)
                .append(", maxWeight=")
                .append(this.maxWeight)
                .append(", maxWeightSleep="),
                this.maxWeightSleep, ')');
    }

    @Override
    public final int hashCode() {
        // weightNoData seeds the hash times 31, IntHashCombiner folds in the next five fields in
        // declaration order, and maxWeightSleep is added last without a multiply.
        var result = Integer.hashCode(this.weightNoData) * 31;
        result = IntHashCombiner.combineIntHash(this.weightNewData, result, 31);
        result = IntHashCombiner.combineIntHash(this.weightSameData, result, 31);
        result = IntHashCombiner.combineIntHash(this.weightDifferentData, result, 31);
        result = IntHashCombiner.combineIntHash(this.intervalInHours, result, 31);
        result = IntHashCombiner.combineIntHash(this.maxWeight, result, 31);
        // Integer.hashCode returns the int itself, so maxWeightSleep is added as is; int overflow
        // wraps silently.
        result = (result + Integer.hashCode(this.maxWeightSleep));
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity shortcut skips the field comparisons when both references are the same object.
        if (this == obj) {
            return true;
        } else if (!(obj instanceof CapacitySyncConfig)) {
            // Null also lands here, because instanceof is false for null.
            return false;
        } else {
            CapacitySyncConfig other = (CapacitySyncConfig) obj;

            // All seven fields must match, checked in the same order hashCode uses; the chain
            // stops at the first difference, keeping equals consistent with hashCode.
            return this.weightNoData == other.weightNoData
                    && this.weightNewData == other.weightNewData
                    && this.weightSameData == other.weightSameData
                    && this.weightDifferentData == other.weightDifferentData
                    && this.intervalInHours == other.intervalInHours
                    && this.maxWeight == other.maxWeight
                    && this.maxWeightSleep == other.maxWeightSleep;
        }
    }
}
