/* Users: registering and removing a user, the time zone and status calls, and the full sync use case. */
package norlevex

import io.prirotec.sdk.samsung.domain.exception.SHHttpRequestException
import io.prirotec.sdk.samsung.domain.exception.SHSessionExpiredException
import io.prirotec.sdk.samsung.domain.exception.SHTimeoutException
import io.prirotec.sdk.samsung.domain.exception.SHUserNotInitializedException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import norlevex.TestSdk.Companion.USER
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * Runs on the JVM under Robolectric, so sdk.context is a simulated Android context; each test gets
 * a new TestSdk, which close shuts after the test.
 */
@RunWith(RobolectricTestRunner::class)
class UserTest {
    private val sdk = TestSdk()
    /**
     * These are custom getters, so the user manager, secret store, secrets and preferences are
     * looked up anew on every access rather than held across steps.
     */
    private val users get() = DataLoader.getUserManager(sdk.context)
    private val store get() = SecretStore.getInstance(sdk.context)
    private val secrets get() = store.secretRepository.value
    private val preferences get() = PreferencesStore(sdk.context)
    private val zone = UserTimezone("Europe/Madrid", "Central European Time")

    @After
    fun close() = sdk.close()

    /** Waits briefly for what the library launches in the background. */
    private fun poll(done: () -> Boolean) {
        // repeat is inline, so return leaves poll at once; the check runs at most 100 times with
        // 50 ms sleeps (about five seconds) before the test fails.
        repeat(100) { if (done()) return; Thread.sleep(50) }
        fail("the background work did not arrive")
    }

    /**
     * Parses each accepted body whose path starts with webhooks and returns the first map whose
     * data_type equals type, or null while none has arrived.
     */
    private fun webhook(type: String) = sdk.server.bodiesOf("webhooks").map { sdk.server.jsonOf(it) as Map<*, *> }.find { it["data_type"] == type }

    /**
     * Runs one daily sync inside the caller's coroutine scope and casts its outcome to Result<*>,
     * so tests can read isSuccess and exceptionOrNull.
     */
    private suspend fun CoroutineScope.sync() = DailySyncLambda(DataLoader.getHealthSyncUseCase(sdk.context))(this) as Result<*>

    @Test
    fun aNewUserIsCreatedStoredEnabledAndGetsItsTimeZone() = runBlocking {
        sdk.initialize()
        store.registryRepository.value.registerSync(DataType.SLEEP_SUMMARY, LocalDate.now())
        assertTrue(DataLoader.getSamsungHealthRegistrar(sdk.context).registerUser("user-2").isSuccess)
        // Comparing pairs checks two things in one assertion: the id stored on the device and the
        // set of users the server knows.
        assertEquals("user-2" to setOf("user-2"), secrets.getUserId() to sdk.server.users)
        // The registries of an earlier user are cleared before the new one is registered.
        assertFalse(store.registryRepository.value.hasRegistries().getOrThrow())
        // The status, the time zone upload and the user_created webhook arrive in the background,
        // so the test waits until all three are seen.
        poll { sdk.server.statusOf("user-2") == true && sdk.server.bodiesOf("users/timezone").isNotEmpty() && webhook("user_created") != null }
        val timezone = sdk.server.jsonOf(sdk.server.bodiesOf("users/timezone").single()) as Map<*, *>
        assertEquals(listOf("user-2", ZoneId.systemDefault().id), listOf(timezone["user_id"], timezone["timezone_id"]))
        assertEquals("user-2", webhook("user_created")!!["user_id"])
    }

    @Test
    fun aBlankIdFailsWithoutARequestAndTheStoredIdSkipsRegistration() = runBlocking {
        // Tokens that expire at once make every authorization check ask the server.
        sdk.server.accessTokenLifetimeSeconds = 0
        sdk.registerUser()
        val registrar = DataLoader.getSamsungHealthRegistrar(sdk.context)
        // Counts the requests seen so far; a blank id must fail before any request leaves, so the
        // count stays the same.
        val before = sdk.server.allRequests.size
        assertTrue(registrar.registerUser(" ").exceptionOrNull() is IllegalStateException)
        assertEquals(before, sdk.server.allRequests.size)
        assertTrue(registrar.registerUser(USER).isSuccess)
        // Registering the already stored user sends only token requests (each token is expired at
        // once) and no POST to users.
        assertEquals(listOf("oauth/token"), sdk.server.allRequests.drop(before).map { it.path }.distinct())
    }

    @Test
    fun registrationFailsWithTheServersTextAndSucceedsOn409() = runBlocking {
        sdk.initialize()
        // While failureCode is set, the server answers every endpoint except oauth/token with this
        // status and the text Server error 500, which the exception is expected to carry.
        sdk.server.failureCode = 500
        val failure = users.registerUser("user-2").exceptionOrNull()
        assertTrue(failure is SHUserNotInitializedException)
        assertEquals("Server error 500", failure!!.message)
        assertNull(secrets.getUserId())
        sdk.server.failureCode = null
        // The server already knows user-2, so POST users answers 409; registration still counts as
        // success and stores the id.
        sdk.server.addUser("user-2")
        assertTrue(users.registerUser("user-2").isSuccess)
        assertEquals("user-2", secrets.getUserId())
    }

    @Test
    fun unregisterClearsTheUserOn200And422AndFailsOn401() = runBlocking {
        sdk.registerUser()
        // Writes a remote log entry first, so the checks below can show that unregistering empties
        // the local log table and sends DELETE logs/USER.
        DataLoader.getRemoteLogger(sdk.context).logInfo("sync_started")
        assertTrue(users.unregisterUser(USER).isSuccess)
        assertEquals(null to emptySet<String>(), secrets.getUserId() to sdk.server.users)
        assertTrue(SamsungHealthDatabase.getInstance(sdk.context).remoteLogDao().getAll().isEmpty())
        poll { webhook("user_deleted") != null && sdk.server.received.any { it.method == "DELETE" && it.path == "logs/$USER" } }
        assertEquals(USER, webhook("user_deleted")!!["user_id"])

        // The server no longer knows the user (422): the device is reset all the same.
        secrets.saveUserId(USER)
        assertTrue(users.unregisterUser(USER).isSuccess)
        assertNull(secrets.getUserId())

        secrets.saveUserId(USER)
        sdk.server.failureCode = 401
        assertTrue(users.unregisterUser(USER).exceptionOrNull() is SHSessionExpiredException)
        assertEquals(USER, secrets.getUserId())
    }

    @Test
    fun theRegistrarRemovesTheUserAndTheNextSyncRetriesAFailedRemoval() = runBlocking {
        sdk.registerUser()
        val registrar = DataLoader.getSamsungHealthRegistrar(sdk.context)
        assertTrue(registrar.unregisterUser().isSuccess)
        assertEquals(null to emptySet<String>(), secrets.getUserId() to sdk.server.users)

        sdk.registerUser()
        // With 503 the removal fails and the id stays stored; the next successful sync is expected
        // to carry out the removal.
        sdk.server.failureCode = 503
        assertTrue(registrar.unregisterUser().isFailure)
        assertEquals(USER, secrets.getUserId())
        sdk.server.failureCode = null
        assertTrue(sync().isSuccess)
        assertEquals(null to emptySet<String>(), secrets.getUserId() to sdk.server.users)

        // Once removed, nothing is owed: the same user registered again stays.
        sdk.registerUser()
        assertTrue(sync().isSuccess)
        assertEquals(USER to setOf(USER), secrets.getUserId() to sdk.server.users)
    }

    @Test
    fun timeZoneAndStatusSucceedOrFailByStatusCode() = runBlocking {
        sdk.registerUser()
        assertTrue(users.uploadUserTimezone(USER, zone).isSuccess)
        assertTrue(users.changeStatus(USER, false, "Samsung Health").isSuccess)
        assertEquals(false, sdk.server.statusOf(USER))
        // The server does not know the user nobody, so both the time zone upload and the status
        // change get 422, surfaced as SHHttpRequestException with that code.
        for (result in listOf(users.uploadUserTimezone("nobody", zone), users.changeStatus("nobody", true, "Samsung Health"))) {
            assertEquals(422, (result.exceptionOrNull() as SHHttpRequestException).code)
        }
        sdk.server.failureCode = 401
        for (result in listOf(users.uploadUserTimezone(USER, zone), users.changeStatus(USER, true, "Samsung Health"))) {
            assertTrue(result.exceptionOrNull() is SHSessionExpiredException)
        }
    }

    @Test
    fun runSyncRunsItsStepsInOrderAndStopsAtTheFirstFailure() = runBlocking {
        sdk.registerUser()
        val registry = store.registryRepository.value
        val capacity = store.capacitySyncRepository.value
        // Forty days back, so the sync registry and the capacity store each hold an entry that the
        // successful sync is expected to remove.
        val old = LocalDate.now().minusDays(40)
        registry.registerSync(DataType.SLEEP_SUMMARY, old)
        capacity.saveSleep(CapacitySyncRegistry(DataType.SLEEP_SUMMARY, old, Instant.now(), null, 1))
        // A user whose removal is owed is removed before the syncs.
        preferences.put(SecretRepositoryImpl.USER_TOKEN, USER)
        // With 500 the owed removal fails first and the sync is expected to stop there, so the
        // registry entry stays and LAST_FULL_SYNC is not written.
        sdk.server.failureCode = 500
        assertEquals(500, (sync().exceptionOrNull() as SHHttpRequestException).code)
        assertTrue(registry.isSynced(DataType.SLEEP_SUMMARY, old).getOrThrow())
        assertNull(preferences.get(PreferencesStore.LAST_FULL_SYNC))

        sdk.server.failureCode = null
        // Once the server answers again, the sync removes the owed user, drops the old registry
        // and capacity entries and records the full sync.
        assertTrue(sync().isSuccess)
        assertEquals(emptySet<String>(), sdk.server.users)
        assertFalse(registry.isSynced(DataType.SLEEP_SUMMARY, old).getOrThrow())
        assertNull(capacity.readSleep(DataType.SLEEP_SUMMARY, old).getOrThrow())
        assertNotNull(preferences.get(PreferencesStore.LAST_FULL_SYNC))
    }

    @Test
    fun anUnknownHostIsATimeout() = runBlocking {
        // The base URL is under the .invalid domain, which never resolves, so no call reaches a
        // server; each is expected to fail with SHTimeoutException and leave the stored id and
        // LAST_FULL_SYNC unchanged.
        secrets.saveConfiguration(SdkConfiguration(TestSdk.CLIENT_ID, TestSdk.SECRET, "http://unknown.invalid/"))
        secrets.saveUserId(USER)
        for (result in listOf(sync(), DataLoader.getSamsungHealthRegistrar(sdk.context).registerUser("user-2"), users.unregisterUser(USER))) {
            assertTrue(result.exceptionOrNull() is SHTimeoutException)
        }
        assertEquals(USER, secrets.getUserId())
        assertNull(preferences.get(PreferencesStore.LAST_FULL_SYNC))
    }
}
