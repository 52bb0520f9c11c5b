/*
 * The calculations the summaries rest on, the value objects' equality, hashing and resource defaults,
 * the "has any data" rules of the body summary and nutrition, and the mappers to the server models.
 */
package norlevex

import io.prirotec.sdk.samsung.data.server.model.event.*
import io.prirotec.sdk.samsung.data.server.model.granular.*
import io.prirotec.sdk.samsung.domain.model.complex.BloodPressureObject
import io.prirotec.sdk.samsung.domain.model.granular.*
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.Instant
import java.time.ZonedDateTime
import java.util.TimeZone

/**
 * Robolectric supplies the application whose resources the default SyncConfiguration ids resolve
 * against, and it lets TimeZone.setDefault change the zone the sample mappers format in.
 */
@RunWith(RobolectricTestRunner::class)
class ModelsAndCalculationsTest {
    /**
     * Serves as the Metadata source and reappears in the expected device entry, joined to the
     * device's package as "Samsung Health com.app".
     */
    private val source = "Samsung Health"
    /**
     * The mapped events must return this exact string, so the event time keeps its +02:00 offset
     * even while the device zone is set to +05:30.
     */
    private val event = "2024-05-01T08:30:00+02:00"
    private val zoned = ZonedDateTime.parse(event)
    /**
     * Eleven nulls, one for each NutritionData parameter; the sections test fills a single field
     * of this to show that one value is enough.
     */
    private val noNutrition = NutritionData(null, null, null, null, null, null, null, null, null, null, null)

    /** Settings 1 to 7, with the one at index [raised] one higher. */
    private fun capacity(raised: Int = -1) =
        List(7) { if (it == raised) it + 2 else it + 1 }
            .let { CapacitySyncConfig(it[0], it[1], it[2], it[3], it[4], it[5], it[6]) }

    /** [value] equals [copy] with the same hash, and differs in both from each of [changed]. */
    private fun <T> assertEqualOnlyToCopy(value: T, copy: T, changed: List<T>) {
        assertEquals(value, copy)
        assertEquals(value.hashCode(), copy.hashCode())
        // Each changed value must differ in hash as well as in equality, so a field that hashCode
        // skips makes this fail even when equals reads it.
        changed.forEach { assertNotEquals(value, it); assertNotEquals(value.hashCode(), it.hashCode()) }
    }

    @Test
    fun valueObjectsCompareAndHashEveryField() {
        // Seven variants, each with one raised setting, so every one of the seven parameters must
        // take part in equals and hashCode; capacity(0) gives 2, 2, 3, 4, 5, 6, 7.
        assertEqualOnlyToCopy(capacity(), capacity(), List(7) { capacity(it) })
        val sync = SyncConfiguration()
        // The defaults are resource ids, checked through the drawable's entry name and the two
        // resolved strings.
        assertEquals(listOf("sync_default_icon", "Syncing health data", "Samsung Health data is being synced"),
            RuntimeEnvironment.getApplication()
                .run { listOf(resources.getResourceEntryName(sync.icon), getString(sync.title), getString(sync.content)) })
        sync.run {
            // Adding 1 to a single id gives a different int, so a copy matches only when all three
            // ids are the same.
            assertEqualOnlyToCopy(this, SyncConfiguration(icon, title, content), listOf(SyncConfiguration(icon + 1, title, content),
                SyncConfiguration(icon, title + 1, content), SyncConfiguration(icon, title, content + 1)))
        }
    }

    @Test
    fun anyFieldOrSectionCountsAsData() {
        // The single constructor is called by reflection eleven times, each with 0.0 in one slot
        // and null elsewhere, so a field counts as present even when it is zero.
        repeat(11) { i ->
            assertTrue(NutritionData::class.constructors.single().call(*Array(11) { if (it == i) 0.0 else null }).hasAnyValue())
        }
        // Every section is built with only null fields, the baseline that must report no data.
        val none = BodySummary(Metadata(zoned, source, false), BodyMetricsData(null, null, null, null),
            BloodGlucoseData(null, null), BloodPressureData(null, null), HydrationData(null, null, null),
            ActivityMetadata(null, null, null, null, null, null, null, null, null), MoodData(null, null, null, null, null),
            noNutrition, OxygenationData(null, null, null, null), TemperatureData(null, null, null, null, null),
            MenstruationData(null, null, null, null, null, null, null))
        assertFalse(none.hasAnyData())
        // Each copy fills a single section; the empty lists in glucose, hydration, oxygenation and
        // menstruation still count, so a non-null list is enough, even with no entries.
        listOf(
            none.copy(bodyMetricsData = BodyMetricsData(null, null, 22.9, null)),
            none.copy(bloodGlucoseData = BloodGlucoseData(null, emptyList())),
            none.copy(bloodPressureData = BloodPressureData(BloodPressureObject(120.0, 80.0), null)),
            none.copy(hydrationData = HydrationData(null, null, emptyList())),
            none.copy(heartRateData = none.heartRateData.copy(hr_resting_bpm = 50)),
            none.copy(moodData = none.moodData.copy(moodDelta = 1.0)),
            none.copy(nutritionData = noNutrition.copy(sodiumIntakeMg = 1.0)),
            none.copy(oxygenationData = none.oxygenationData.copy(vo2GranularData = emptyList())),
            none.copy(temperatureData = none.temperatureData.copy(temperatureDelta = 0.5)),
            none.copy(menstruationData = none.menstruationData.copy(flowGranularData = emptyList())),
        ).forEachIndexed { i, summary -> assertTrue("section $i", summary.hasAnyData()) }
    }

    @Test
    fun mappersFormatTimesAndCopyValues() {
        val deviceZone = TimeZone.getDefault()
        // Kolkata's +05:30 offset makes the device zone show up in the expected strings; the
        // finally block restores the previous zone so other tests keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            // Samples are instants shown in the device's zone; an event keeps the zone it was read in.
            val at = Instant.parse("2024-05-01T06:00:00Z")
            // 06:00Z shown at +05:30 is 11:30.
            val local = "2024-05-01T11:30:00+05:30"
            assertEquals(
                listOf(HrGranularDataSvModel(local, 60), HrvRmssdGranularDataSvModel(local, 30.0),
                    HrvSdnnGranularDataSvModel(local, 40.0), SaturationGranularDataSvModel(local, 97f)),
                listOf(HrGranularData(at, 60).toHrGranularSvModel(), HrvRmssdGranularData(at, 30.0).toHrvRmssdGranularSvModel(),
                    HrvSdnnGranularData(at, 40.0).toHrvSdnnGranularSvModel(),
                    SaturationGranularData(at, 97f).toSaturationGranularSvModel()),
            )
            val device = DeviceInfo("d1", "com.app", "Samsung", "Watch6", "W")
            val glucose = BloodGlucoseEvent(Metadata(zoned, source, true, listOf(device)),
                BloodGlucoseData(99.5, listOf(BloodGlucoseGranularData(at, 98.0))))
            // The expected device entry takes the model and the manufacturer from the DeviceInfo
            // and uses "wearable/sdk" as its second field.
            assertEquals(BloodGlucoseEventSvModel("u1", event, source, true, 99.5,
                listOf(BloodGlucoseGranularDataSvModel(local, 98.0)),
                listOf(DeviceSourceSvModel("Samsung Health com.app", "wearable/sdk", "Watch6", "Samsung"))),
                glucose.toBloodGlucoseEventSvModel("u1"))
            val bare = BloodGlucoseEvent(Metadata(zoned, source, true, emptyList()), BloodGlucoseData(null, emptyList()))
            // A null average and empty lists come out as null, not as empty lists.
            assertEquals(BloodGlucoseEventSvModel("u1", event, source, true, null, null, null),
                bare.toBloodGlucoseEventSvModel("u1"))
            val meal = NutritionEvent(Metadata(zoned, source, false),
                NutritionData(1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0, 9.0, 10.0, 11.0),
                NutrientType.values().associateWith { it.ordinal + 20.0 } - NutrientType.VITAMIN_C_MILLIGRAMS)
            // The eleven base values keep their order, and the extra fields come out as 20 to 26
            // followed by null, so a missing nutrient leaves its field null instead of zero.
            assertEquals(NutritionEventSvModel("u1", event, source, false, 1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0,
                8.0, 9.0, 10.0, 11.0, NutritionEventExtraDataSvModel(20.0, 21.0, 22.0, 23.0, 24.0, 25.0, 26.0, null)),
                meal.toNutritionEventSvModel("u1"))
        } finally {
            // The restore runs even when an assertion above fails.
            TimeZone.setDefault(deviceZone)
        }
    }

    @Test
    fun bmiIsRoundedAndNeverFailsOnBadInput() {
        val bmi = listOf(70.0 to 175.0, 70.0 to 0.0, Double.POSITIVE_INFINITY to 175.0)
        // 70 / 1.75² = 22.857, rounded to one decimal gives 22.9; a zero height or an infinite
        // weight gives 0.0 instead of infinity or NaN.
        assertEquals(listOf(22.9, 0.0, 0.0), bmi.map { BmiCalculator.calculateBmi(it.first, it.second) })
    }

    @Test
    fun summariesOfReadingsAndOfNone() {
        // Zero and NaN both count as no reading.
        assertEquals(listOf(null, null, 2.5), listOf(0.0, Double.NaN, 2.5).map { NumberUtils.nullIfZeroOrNaN(it) })
        // For 4 and 3 the Int mean is 7 / 2 = 3.5, which the expected value truncates to 3.
        assertEquals(MinMeanMaxValues(3, 3, 4), intSummary(arrayListOf(4, 3)) { it })
        // An empty list gives zeros, not an exception.
        assertEquals(MinMeanMaxValues(0, 0, 0), intSummary(arrayListOf<Int>()) { it })
        // Floats are widened to Double; these halves are exact, and the mean is 4.5 / 3 = 1.5.
        assertEquals(MinMeanMaxValues(0.5, 1.5, 2.5), doubleSummary(arrayListOf(1.5f, 2.5f, 0.5f)) { it })
        assertEquals(MinMeanMaxValues(0.0, 0.0, 0.0), doubleSummary(arrayListOf<Double>()) { it })
        // A reading of 0 that comes first stays the minimum when larger readings follow.
        assertEquals(MinMeanMaxValues(0, 2, 4), intSummary(arrayListOf(0, 3, 4)) { it })
        assertEquals(MinMeanMaxValues(0.0, 1.0, 2.0), doubleSummary(arrayListOf(0.0, 2.0, 1.0)) { it })
        // A first reading of 0.0 stays the minimum and keeps its own site.
        assertEquals(0.0 to "skin", temperatureSummary(arrayListOf(TemperatureGranularData(Instant.EPOCH, 0.0, "skin"),
            TemperatureGranularData(Instant.EPOCH, 1.0, "ear"))).min)
        val t = listOf(36.5 to "wrist", 35.5 to "ear", 37.5 to null, 36.5 to "skin")
            .mapTo(ArrayList()) { TemperatureGranularData(Instant.EPOCH, it.first, it.second) }
        // The mean is (36.5 + 35.5 + 37.5 + 36.5) / 4 = 36.5 and carries "skin", the later of the
        // two 36.5 readings; the maximum keeps its null site.
        assertEquals(MinMeanMaxValues(35.5 to "ear", 36.5 to "skin", 37.5 to null), temperatureSummary(t))
        val none = 0.0 to "N/A"
        // With no readings, every value is 0.0 with the site "N/A".
        assertEquals(MinMeanMaxValues(none, none, none), temperatureSummary(ArrayList()))
        val bp = listOf(120.0 to 80.0, 130.0 to 90.0).mapTo(ArrayList()) { BloodPressureGranularData(Instant.EPOCH, it.first, it.second) }
        // Systolic and diastolic are averaged separately: (120 + 130) / 2 and (80 + 90) / 2.
        assertEquals(125.0 to 85.0, bloodPressureAverage(bp))
        assertEquals(0.0 to 0.0, bloodPressureAverage(ArrayList()))
    }

    @Test
    fun heartRateSummaryTurnsZerosAndEmptyListsIntoNull() {
        val sdnn = listOf(HrvSdnnGranularData(Instant.EPOCH, 40.0))
        // The zero count and both empty lists come out as null, while 150, 80 and the non-empty
        // SDNN list pass through unchanged.
        assertEquals(ActivityMetadata(null, 150, 80, null, null, null, null, sdnn, null),
            buildHeartRateSummary(0, 150, 80, emptyList(), sdnn, emptyList()))
    }

    @Test
    fun wrappedFlowPassesValuesOnAcrossSuspensions() = runBlocking {
        @Suppress("UNCHECKED_CAST")
        val wrapped = CollectorWrappingFlow(flow { emit(1); yield(); emit(2) }) as Flow<Int>
        assertEquals(listOf(1, 2), wrapped.toList())
    }
}
