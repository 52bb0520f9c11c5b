/*
 * Reduces lists of numeric readings to min, mean and max, and averages blood pressure pairs. The
 * generic helpers take a selector lambda, so any record type can be summarised. The temperature
 * version also keeps the measurement type next to each statistic.
 */
@file:JvmName("ReadingSummaries")

package norlevex

import io.prirotec.sdk.samsung.domain.model.granular.BloodPressureGranularData
import io.prirotec.sdk.samsung.domain.model.granular.TemperatureGranularData

inline fun <T> intSummary(items: ArrayList<T>, getInt: (T) -> Number): MinMeanMaxValues<Int> {
        var min = 0
        var sum = 0
        var max = 0
        items.forEachIndexed { index, item ->
            val value = getInt(item).toInt()

            // The first reading sets both bounds, so a reading of 0 is kept; an empty list returns 0
            // for both.
            if(index == 0 || min > value) min = value
            sum += value
            if(index == 0 || max < value) max = value
        }
        // An empty list yields a mean of 0
        val mean = try {
            // Integer division truncates: values 3 and 4 give sum 7, mean 7 / 2 = 3, min 3, max 4.
            sum / items.size
        } catch (e: ArithmeticException) {
            0
        }
        return MinMeanMaxValues(
            min = min,
            mean = mean,
            max = max
        )
    }
    inline fun <T> doubleSummary(items: ArrayList<T>, getDouble: (T) -> Number): MinMeanMaxValues<Double> {
        var min = 0.0
        var sum = 0.0
        var max = 0.0
        items.forEachIndexed { index, item ->
            // Any Number is widened to Double, so Int and Float selectors also work here.
            val value = getDouble(item).toDouble()

            if(index == 0 || min > value) min = value
            sum += value
            if(index == 0 || max < value) max = value
        }


        return MinMeanMaxValues(
            min = min,
            mean = sum.safeDivide(items.size),
            max = max
        )
    }
    fun temperatureSummary(items: ArrayList<TemperatureGranularData>): MinMeanMaxValues<Pair<Double?, String?>> {
        var min = 0.0
        // Labels stay "N/A" until an element sets them, so an empty list returns 0.0 paired with
        // "N/A" for all three statistics.
        var minLabel: String? = "N/A"

        var sum = 0.0
        var meanLabel: String? = "N/A"

        var max = 0.0
        var maxLabel: String? = "N/A"

        for ((index, element) in items.withIndex()) {
            val value = element.temperatureCelsius

            if(index == 0 || min > element.temperatureCelsius)
                // The also block records the measurement type of the element that set the new
                // minimum, so the value and its label always come from the same reading.
                min = value.also {
                    minLabel = element.measurementType
                }

            sum += element.temperatureCelsius
            // The mean is labelled with the last measurement type seen
            meanLabel = element.measurementType
            if(index == 0 || max < element.temperatureCelsius)
                max = value.also {
                    maxLabel = element.measurementType
                }

        }

        return MinMeanMaxValues(
            min = min to minLabel,
            mean = sum.safeDivide(items.size) to meanLabel,
            max = max to maxLabel
        )
    }

    fun bloodPressureAverage(items: ArrayList<BloodPressureGranularData>): Pair<Double, Double> {
        var systolic = 0.0
        var diastolic = 0.0

        for (element in items) {
            systolic += element.systolicMmHg
            diastolic += element.diastolicMmHg
        }
        // Systolic and diastolic are summed separately and divided by the same count; readings of
        // 120/80 and 130/90 give (125.0, 85.0).
        return systolic.safeDivide(items.size) to diastolic.safeDivide(items.size)
    }
