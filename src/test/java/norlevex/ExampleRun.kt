/*
 * The README's example, a short program run under Robolectric (its name keeps it out of the default
 * test run): it starts the server stand-in, sets the library up for it, puts four days of steps and
 * weight into the Samsung Health stand-in, registers a user, lets WorkManager run one background
 * sync, and prints the stages the sync broadcast and every request the server received.
 */
package norlevex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.samsung.android.sdk.health.data.HealthDataStore
import com.samsung.android.sdk.health.data.data.HealthDataPoint
import com.samsung.android.sdk.health.data.permission.AccessType
import com.samsung.android.sdk.health.data.permission.Permission
import com.samsung.android.sdk.health.data.request.DataType.BodyCompositionType
import com.samsung.android.sdk.health.data.request.DataType.StepsType
import io.prirotec.sdk.samsung.domain.enums.SHBackgroundSyncProgress
import io.prirotec.stubs.server.HealthServerStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun run() = runBlocking {
        val context: Context = ApplicationProvider.getApplicationContext()
        val server = HealthServerStandIn().start().apply { registerClient("client-1", "secret-1") }
        DataLoader.getSdkInitializer(context).initialize(SdkConfiguration("client-1", "secret-1", server.baseUrl)).getOrThrow()

        val store = HealthDataStore.getStore()
        store.requestPermissions(setOf(StepsType, BodyCompositionType).map { Permission.of(it, AccessType.WRITE) }.toSet())
        for (daysAgo in 0L..3L) {
            val start = LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).toInstant()
            fun point() = HealthDataPoint.builder().setStartTime(start).setEndTime(start.plusSeconds(600))
            store.insertData(StepsType, point().addFieldData(StepsType.COUNT, 1000 + 100 * daysAgo).build())
            store.insertData(BodyCompositionType, point().addFieldData(BodyCompositionType.WEIGHT, 70f - daysAgo).build())
        }
        DataLoader.getSamsungHealthRegistrar(context).registerUser("user-1").getOrThrow()

        // An app learns how a background sync goes from these broadcasts.
        val stages = mutableListOf<String>()
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val id = intent.getIntExtra("io.prirotec.samsung.intent.extra.EXTRA_BACKGROUND_SYNC_PROGRESS", 0)
                stages += SHBackgroundSyncProgress.entries.first { it.id == id }.name
            }
        }, IntentFilter("io.prirotec.samsung.intent.action.ACTION_BACKGROUND_SYNC"), Context.RECEIVER_NOT_EXPORTED)

        // WorkManager's test driver starts the periodic work at once; its first pass ends within seconds.
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        syncInBackground(context)
        fun state() = WorkManager.getInstance(context).getWorkInfosForUniqueWork(BackgroundSyncManager.BACKGROUND_SYNC_WORK).get().single().state
        val deadline = System.currentTimeMillis() + 60_000
        while (state() == WorkInfo.State.RUNNING && System.currentTimeMillis() < deadline) Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()

        println("\nBackground sync stages: ${stages.joinToString()}")
        println("The server received ${server.allRequests.size} requests:")
        for (r in server.allRequests) {
            val body = if (r.body.length > 90) r.body.take(90) + "..." else r.body
            println("  ${r.method} /${r.path} ${r.query.entries.joinToString("&").ifEmpty { "-" }} $body")
        }
        server.shutdown()
    }
}
