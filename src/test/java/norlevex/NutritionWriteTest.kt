/*
 * Writing a meal to Samsung Health: the permission screen asks for the write permission on
 * nutrition and finishes with the outcome, and an inserted meal reads back from the store.
 */
package norlevex

import android.app.Activity
import android.os.Looper
import com.samsung.android.sdk.health.data.request.DataType.NutritionType
import com.samsung.android.sdk.health.data.request.DataType.NutritionType.MealType
import com.samsung.android.sdk.health.data.request.LocalTimeFilter
import io.prirotec.sdk.samsung.client.permission.RequestWritePermissionsActivity
import io.prirotec.sdk.samsung.domain.enums.SHNutritionInsertionEventType
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotAllowedException
import io.prirotec.sdk.samsung.domain.model.SHNutritionInsertionEvent
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.time.ZoneOffset
import java.time.ZonedDateTime

/**
 * Robolectric drives the permission activity and the main looper on which its request runs.
 */
@RunWith(RobolectricTestRunner::class)
class NutritionWriteTest {
    private val sdk = TestSdk()
    /**
     * At +02:00, the stored start becomes 06:00Z.
     */
    private val start = ZonedDateTime.parse("2024-05-01T08:00:00+02:00")

    @After
    fun close() = sdk.close()

    /**
     * The seventeen nutrient values are 1 to 17 in argument order, so the read-back check can tell
     * which field each one landed in.
     */
    private fun meal(type: SHNutritionInsertionEventType) = SHNutritionInsertionEvent(start, start.plusMinutes(30), type,
        "Oats", 1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f, 9f, 10f, 11f, 12f, 13f, 14f, 15f, 16f, 17f)

    private fun insertLunch() =
        runBlocking { DataLoader.getHealthDataStorage().insertNutrition(meal(SHNutritionInsertionEventType.LUNCH)) }

    /** The screen's result code once its request has run on the main looper. */
    private fun askPermission(): Int {
        // setup() runs the activity through its start-up; the idle that follows runs the request
        // that the activity posted to the main looper.
        val activity = Robolectric.buildActivity(RequestWritePermissionsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        return shadowOf(activity).resultCode
    }

    @Test
    fun mealIsInsertedOnceThePermissionScreenGrantedWriting() {
        // Before the screen grants writing, an insert fails with the not-allowed exception.
        assertTrue(insertLunch().exceptionOrNull() is SamsungHealthNotAllowedException)
        assertEquals(Activity.RESULT_OK, askPermission())
        insertLunch().getOrThrow()
        val day = start.toLocalDate().atStartOfDay()
        // The day is a local-time filter, so the meal must fall within it and be the only point
        // stored.
        val point = sdk.store.readData(NutritionType, LocalTimeFilter.of(day, day.plusDays(1))).single()
        // The stored instants are UTC, and the +2 offset is kept alongside them.
        assertEquals(listOf(Instant.parse("2024-05-01T06:00:00Z"), Instant.parse("2024-05-01T06:30:00Z"), ZoneOffset.ofHours(2)),
            listOf(point.startTime, point.endTime, point.zoneOffset))
        NutritionType.run {
            // The fields are listed in the same order as the seventeen values passed to meal, so
            // value n must be read from field n.
            val fields = listOf(MEAL_TYPE, TITLE, CALCIUM, CALORIES, CARBOHYDRATE, CHOLESTEROL, DIETARY_FIBER, IRON, MONOSATURATED_FAT,
                POLYSATURATED_FAT, POTASSIUM, PROTEIN, SATURATED_FAT, SODIUM, SUGAR, TOTAL_FAT, TRANS_FAT, VITAMIN_A, VITAMIN_C)
            assertEquals(listOf(MealType.LUNCH, "Oats") + (1..17).map { it.toFloat() }, fields.map { point.getValue(it) })
        }
    }

    @Test
    fun screenFinishesCancelledWhenSamsungHealthFails() {
        // With the store set to fail with this code, the screen still finishes, but with a
        // cancelled result.
        sdk.store.setErrorCode(3002)
        assertEquals(Activity.RESULT_CANCELED, askPermission())
    }

    @Test
    fun everyMealTypeMapsToItsSamsungMealType() {
        val types = SHNutritionInsertionEventType.values()
        val mapped = types.map { meal(it).toNutritionBuilder().build().getValue(NutritionType.MEAL_TYPE) }
        // The order of the meal types must match MealType's order one for one.
        assertEquals(MealType.values().toList(), mapped)
        // The switch table must hold 1 to n, one entry for each type in ordinal order.
        assertArrayEquals(IntArray(types.size) { it + 1 },
            NutritionEventSwitchMap.`$SwitchMap$io$prirotec$sdk$samsung$domain$enums$SHNutritionInsertionEventType`)
    }
}
