/*
 * Local storage through the real Room database: a round trip per table, the migration of a
 * version-2 file, the registry cleaners and sync states the background pass rests on,
 * and the failed Results that DAO errors become.
 */
package norlevex

import android.database.sqlite.SQLiteDatabase
import com.samsung.android.sdk.health.data.error.HealthDataException
import io.prirotec.sdk.samsung.domain.exception.SHTimeoutException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthDisabledException
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.UnknownHostException
import java.time.Instant
import java.time.LocalDate
import java.util.concurrent.CancellationException

/**
 * Robolectric provides the SQLite that the real Room database runs on.
 */
@RunWith(RobolectricTestRunner::class)
class StorageTest {
    /**
     * TestSdk's init closes the database singleton and drops it, so each test opens the file anew.
     */
    private val sdk = TestSdk()
    /**
     * These are getters, so each use reaches the singletons created after TestSdk's reset, not
     * ones cached at construction.
     */
    private val store get() = SecretStore.getInstance(sdk.context)
    private val registry get() = store.registryRepository.value
    private val capacity get() = store.capacitySyncRepository.value
    private val db get() = SamsungHealthDatabase.getInstance(sdk.context)
    /**
     * Read once per test, so every date in a test is computed from the same day.
     */
    private val today = LocalDate.now()
    private val sleep = DataType.SLEEP_SUMMARY

    @After
    fun close() = sdk.close()

    /**
     * Every record has the same last try, one second after the epoch, so records differ only in
     * type, date, hash and capacity.
     */
    private fun record(date: LocalDate, type: DataType = sleep, hash: Int? = null, cap: Int = 1) =
        CapacitySyncRegistry(type, date, Instant.ofEpochMilli(1_000), hash, cap)

    /**
     * One synced flag per date for the sleep type; getOrThrow turns a failed Result into a test
     * failure.
     */
    private suspend fun synced(vararg dates: LocalDate) = dates.map { registry.isSynced(sleep, it).getOrThrow() }

    /**
     * The stored sleep record for each date, or null where there is none.
     */
    private suspend fun read(vararg dates: LocalDate) = dates.map { capacity.readSleep(sleep, it).getOrThrow() }

    @Test
    fun eachTableKeepsWhatIsWritten() = runBlocking {
        val tokens = db.tokenDao()
        tokens.insert(TokenDbModel(1, "a1", 10, "r1", 20))
        tokens.insert(TokenDbModel(2, "a2", 11, "r2", 21))
        // A second insert with id 2 replaces the first. find then returns the id-2 row with "a3",
        // even though row 1 is also stored.
        tokens.insert(TokenDbModel(2, "a3", 12, "r3", 22))
        assertEquals(TokenDbModel(2, "a3", 12, "r3", 22), tokens.find())
        tokens.deleteAll()
        assertEquals(null, tokens.find())

        registry.registerSync(sleep, today).getOrThrow()
        // Registering the same day twice must not fail, even though the table has a unique index
        // on (data_type, date).
        registry.registerSync(sleep, today).getOrThrow()
        assertEquals(listOf(true, false), synced(today, today.minusDays(1)))
        // The registry is keyed by type as well as date, so the body summary is not synced on the
        // same day.
        assertEquals(false, registry.isSynced(DataType.BODY_SUMMARY, today).getOrThrow())
        // Here ensureRegistered leaves the registry empty: today reads false afterwards.
        registry.ensureRegistered().getOrThrow()
        assertEquals(listOf(false), synced(today))

        val body = record(today, DataType.BODY_SUMMARY, hash = 7)
        // The record with capacity 3 replaces the first sleep record for today. The body record
        // for today and the sleep record for yesterday are kept as separate rows.
        listOf(record(today), record(today, cap = 3), body, record(today.minusDays(1))).forEach { capacity.saveSleep(it).getOrThrow() }
        assertEquals(listOf(record(today, cap = 3)), read(today))
        assertEquals(body, capacity.readSleep(DataType.BODY_SUMMARY, today).getOrThrow())
        // deleteSleep removes every type for that day, so the body record goes too, while
        // yesterday's sleep record stays.
        capacity.deleteSleep(today).getOrThrow()
        assertEquals(null, capacity.readSleep(DataType.BODY_SUMMARY, today).getOrThrow())
        assertEquals(listOf(null, record(today.minusDays(1))), read(today, today.minusDays(1)))
        // This ensureRegistered likewise empties the capacity table.
        capacity.ensureRegistered().getOrThrow()
        assertEquals(listOf(null), read(today.minusDays(1)))

        val logs = db.remoteLogDao()
        // Rows are keyed by time t. The third field is "SLEEP" only when t is above 1, so both
        // null and set values are round-tripped.
        val log = { t: Long -> TimeBasedEntity(t, "ERROR", "sync", if (t > 1) "SLEEP" else null, null, null, "x$t") }
        listOf(3L, 1L, 2L).forEach { logs.insert(log(it)) }
        // Rows are inserted in the order 3, 1, 2 and read back in ascending time.
        assertEquals(listOf(1L, 2L, 3L).map(log), logs.getAll())
        // The key 99 matches no row and is ignored.
        logs.delete(listOf(1L, 3L, 99L))
        assertEquals(listOf(log(2)), logs.getAll())
        logs.deleteAll()
        assertEquals(emptyList<TimeBasedEntity>(), logs.getAll())
    }

    @Test
    fun versionTwoFileOpensAsVersionThreeWithItsRows() = runBlocking {
        // Any file left over is deleted so that the only file present is the version-2 one written
        // next.
        val file = sdk.context.getDatabasePath("samsung_health_sdk.db").apply { parentFile!!.mkdirs(); delete() }
        // Builds the version-2 schema by hand with plain SQLite: three tables, no remote-log
        // table, one row in each, and user_version 2, which SQLite keeps as the file's version.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { v2 ->
            listOf(
                "CREATE TABLE `tb_tokens` (`id` INTEGER NOT NULL, `access_token` TEXT NOT NULL, `access_expires_in_millis` INTEGER NOT NULL, `refresh_token` TEXT NOT NULL, `refresh_expires_in_millis` INTEGER NOT NULL, PRIMARY KEY(`id`))",
                "CREATE TABLE `tb_sync_registries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_type` TEXT NOT NULL, `date` INTEGER NOT NULL)",
                "CREATE UNIQUE INDEX `index_tb_sync_registries_data_type_date` ON `tb_sync_registries` (`data_type`, `date`)",
                "CREATE TABLE `tb_capacity_sync_registries` (`data_type` TEXT NOT NULL, `date` INTEGER NOT NULL, `last_try` INTEGER NOT NULL, `last_hash` INTEGER, `capacity` INTEGER NOT NULL, PRIMARY KEY(`data_type`, `date`))",
                "INSERT INTO tb_tokens VALUES (1, 'a', 10, 'r', 20)",
                "INSERT INTO tb_sync_registries (data_type, date) VALUES ('SLEEP_SUMMARY', ${today.toEpochDay()})",
                "INSERT INTO tb_capacity_sync_registries VALUES ('SLEEP_SUMMARY', ${today.toEpochDay()}, 1000, NULL, 1)",
                "PRAGMA user_version = 2",
            ).forEach(v2::execSQL)
        }
        // The first DAO call opens the file through the library's database and must migrate it to
        // version 3 with the old rows intact.
        assertEquals(TokenDbModel(1, "a", 10, "r", 20), db.tokenDao().find())
        assertEquals(listOf(true), synced(today))
        assertEquals(listOf(record(today)), read(today))
        // The remote-log table exists after the migration and accepts rows.
        db.remoteLogDao().insert(TimeBasedEntity(5, "INFO", "a", null, null, null, null))
        assertEquals(1, db.remoteLogDao().getAll().size)
        // The connection is closed before the file is read directly with plain SQLite.
        db.close()
        // The file's user_version now reads 3.
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { assertEquals(3, it.version) }
    }

    @Test
    fun cleanersDropOnlyOutdatedDays() = runBlocking {
        // Twenty-nine days back is kept and thirty days back is dropped, which places the cutoff
        // exactly between them.
        val edge = today.minusDays(29)
        listOf(edge.minusDays(1), edge).forEach { registry.registerSync(sleep, it).getOrThrow() }
        OutdatedRegistryCleaner(registry).delete().getOrThrow()
        assertEquals(listOf(false, true), synced(edge.minusDays(1), edge))

        // For capacity records, two days back is already outdated, while yesterday and today stay.
        val days = listOf(today.minusDays(2), today.minusDays(1), today)
        days.forEach { capacity.saveSleep(record(it)).getOrThrow() }
        OutdatedCapacitySyncCleaner(capacity).delete().getOrThrow()
        // The expected list is null for two days back, then the unchanged records for yesterday
        // and today.
        assertEquals(listOf(null) + days.drop(1).map { record(it) }, read(*days.toTypedArray()))
    }

    @Test
    fun syncStateAndHistoricCheckFollowTheRegistry() = runBlocking {
        // Both objects share one registry, so a single registration changes both of their answers.
        val scheduler = DailySyncScheduler(registry)
        val checker = HistoricSyncChecker(registry)
        assertEquals(PendingSync(sleep, today), scheduler.getSyncState(sleep, today).getOrThrow())
        // check() is true while nothing is registered and turns false once today is.
        assertTrue(checker.check())
        registry.registerSync(sleep, today).getOrThrow()
        assertEquals(AlreadySynced(sleep, today), scheduler.getSyncState(sleep, today).getOrThrow())
        assertEquals(false, checker.check())
    }

    // Each DAO call of the doubles throws another kind of error, so one pass walks every catch branch;
    // cancellation alone must escape, or a cancelled worker would carry on.
    @Test
    fun daoErrorsBecomeFailedResults() = runBlocking {
        // Each DAO method of the double throws a different exception, so each repository call
        // below shows how one kind is mapped.
        val repo = SleepRepositoryImpl(FailingCapacityDao())
        // HealthDataException 3002 from insert reaches the caller as
        // SamsungHealthDisabledException.
        assertTrue(repo.saveSleep(record(today)).exceptionOrNull() is SamsungHealthDisabledException)
        // Code 9 can only come from the double's deleteBefore, so runCapacitySync calls it and
        // passes that HealthDataException through with its code.
        assertEquals(9, (repo.runCapacitySync().exceptionOrNull() as HealthDataException).errorCode)
        // UnknownHostException from find becomes SHTimeoutException.
        assertTrue(repo.readSleep(sleep, today).exceptionOrNull() is SHTimeoutException)
        // IllegalStateException is returned as it is, with its message.
        assertEquals("closed", repo.deleteSleep(today).exceptionOrNull()?.message)
        // Cancellation is thrown again rather than wrapped in a Result.
        assertThrows(CancellationException::class.java) { runBlocking { repo.deleteAll() } }

        // Here the mapping is reversed by DAO method: insert throws UnknownHostException and find
        // throws code 3002, giving a timeout and a disabled failure.
        val failing = DailySyncRegistryRepository(FailingRegistryDao())
        assertTrue(failing.registerSync(sleep, today).exceptionOrNull() is SHTimeoutException)
        assertTrue(DailySyncScheduler(failing).getSyncState(sleep, today).exceptionOrNull() is SamsungHealthDisabledException)
        // Every other DAO method throws IllegalStateException, so runDailySync fails with that
        // kind whichever of them it reaches.
        assertTrue(failing.runDailySync().exceptionOrNull() is IllegalStateException)
    }

    private class FailingCapacityDao : CapacitySyncRegistryDao {
        override suspend fun insert(entity: CapacitySyncRegistryEntity) = throw HealthDataException(3002)
        override suspend fun find(dataType: String, epochDay: Long) = throw UnknownHostException()
        override suspend fun deleteByEpochDay(epochDay: Long) = throw IllegalStateException("closed")
        override suspend fun deleteBefore(epochDay: Long) = throw HealthDataException(9)
        override suspend fun deleteAll() = throw CancellationException()
    }

    private class FailingRegistryDao : SyncRegistryDao {
        override suspend fun insert(registry: SyncRegistry) = throw UnknownHostException()
        override suspend fun find(dataType: String, date: Long) = throw HealthDataException(3002)
        override suspend fun count() = throw IllegalStateException()
        override suspend fun deleteBefore(date: Long) = throw IllegalStateException()
        override suspend fun deleteAll() = throw IllegalStateException()
    }
}
