/*
 * Builds the power metrics of an activity event from its power samples in watts: minimum, mean and
 * maximum, total, first and last sample, sample count and the samples themselves. Values of zero
 * or NaN are sent as null, like everywhere else in the activity blocks.
 */
package norlevex

object ActivityMetricsFactory {

    /**
     * An empty list gives a block in which every field is null, so an activity without power
     * samples sends no power metrics. Minimum, mean and maximum come from doubleSummary.
     */
    fun create(items: List<Double>): ActivityPowerMetrics {
        if (items.isEmpty()) {
            return ActivityPowerMetrics(
                powerMinWatts = null,
                powerAvgWatts = null,
                powerMaxWatts = null,
                powerTotalWatts = null,
                firstPowerWatts = null,
                lastPowerWatts = null,
                sampleCount = null,
                powerGranularData = null,
            )
        }
        val stats = doubleSummary(ArrayList(items)) { it }
        return ActivityPowerMetrics(
            powerMinWatts = NumberUtils.nullIfZeroOrNaN(stats.min),
            powerAvgWatts = NumberUtils.nullIfZeroOrNaN(stats.mean),
            powerMaxWatts = NumberUtils.nullIfZeroOrNaN(stats.max),
            powerTotalWatts = NumberUtils.nullIfZeroOrNaN(items.sum()),
            firstPowerWatts = NumberUtils.nullIfZeroOrNaN(items.first()),
            lastPowerWatts = NumberUtils.nullIfZeroOrNaN(items.last()),
            sampleCount = items.size,
            powerGranularData = items.toList(),
        )
    }
}
