/*
 * Reads the battery charge as a percentage and starts LowBatteryTask in the background at or below
 * the threshold. Any failure other than cancellation is swallowed.
 */
package norlevex

import android.content.Context
import java.util.concurrent.CancellationException

// Battery level (percent) at or below which the low battery task is started.
private const val BATTERY_THRESHOLD_PERCENT = 20

fun checkBattery(context: Context) {
    try {
        val bm = context.getSystemService(Context.BATTERY_SERVICE) as android.os.BatteryManager
        // For example, a level of 20 starts the task and a level of 21 does not. An unsupported
        // property reads as 0 or Int.MIN_VALUE, an unknown charge that starts nothing.
        val level = bm.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY)
        if (level in 1..BATTERY_THRESHOLD_PERCENT) {
            runInBackground(LowBatteryTask(context))
        }
    } catch (e: Exception) {
        // Cancellation is passed on; any other failure is ignored.
        if (e is CancellationException) {
            throw e
        }
    }
}
