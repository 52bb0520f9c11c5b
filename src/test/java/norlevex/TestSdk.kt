/*
 * Shared test setup: a fresh library state per test (the process-wide instances of the library and
 * the Samsung stand-in's store are reset), the server stand-in with a registered client, and helpers
 * that insert data points into the store.
 */
package norlevex

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.samsung.android.sdk.health.data.HealthDataStore
import com.samsung.android.sdk.health.data.data.Field
import com.samsung.android.sdk.health.data.data.HealthDataPoint
import com.samsung.android.sdk.health.data.permission.AccessType
import com.samsung.android.sdk.health.data.permission.Permission
import com.samsung.android.sdk.health.data.request.DataType
import io.prirotec.stubs.server.HealthServerStandIn
import kotlinx.coroutines.runBlocking
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

class TestSdk {
    val context: Context = ApplicationProvider.getApplicationContext()
    val server = HealthServerStandIn().start().apply { registerClient(CLIENT_ID, SECRET) }
    val store: HealthDataStore = HealthDataStore.getStore()

    init {
        store.clear()
        SecretRepositoryImpl.cachedUserId = null
        listOf(SecretStore, ServiceLocator, NorleVexDep).forEach { reset(it.javaClass.declaringClass, "instance") }
        reset(DataLoader::class.java, "network", DataLoader)
        reset(SamsungHealthDatabase::class.java, "instance")?.let { (it as SamsungHealthDatabase).close() }
    }

    /** Stores a configuration pointing at the stand-in and sets the library up for it. */
    fun initialize() = runBlocking {
        DataLoader.getSdkInitializer(context).initialize(SdkConfiguration(CLIENT_ID, SECRET, server.baseUrl)).getOrThrow()
    }

    /** Initializes, registers [userId] on the server and stores it as the library's user. */
    fun registerUser(userId: String = USER) = runBlocking {
        initialize()
        server.addUser(userId)
        SecretStore.getInstance(context).secretRepository.value.saveUserId(userId)
    }

    /** Inserts one point of [type] at [time] (lasting [minutes]) with the given field values. */
    fun insert(type: DataType, time: Instant, vararg values: Pair<Field<*>, Any>, minutes: Long = 1) {
        store.requestPermissions(setOf(Permission.of(type, AccessType.WRITE)))
        val builder = HealthDataPoint.builder().setStartTime(time).setEndTime(time.plusSeconds(minutes * 60))
        @Suppress("UNCHECKED_CAST")
        values.forEach { (field, value) -> builder.addFieldData(field as Field<Any>, value) }
        store.insertData(type, builder.build())
    }

    fun close() = server.shutdown()

    private fun reset(owner: Class<*>, name: String, target: Any? = null): Any? =
        owner.getDeclaredField(name).run {
            isAccessible = true
            get(target).also { set(target, null) }
        }

    companion object {
        const val CLIENT_ID = "client-1"
        const val SECRET = "secret-1"
        const val USER = "user-1"

        /** [hour] o'clock of [date] in the device's time zone. */
        fun at(date: LocalDate, hour: Int): Instant = date.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant()
    }
}
