/* Server access: the headers of every call, the stored, refreshed and refused tokens, the client check and the capacity configuration. */
package norlevex

import io.prirotec.sdk.samsung.domain.exception.SHHttpRequestException
import io.prirotec.sdk.samsung.domain.exception.SHNotInitializedException
import io.prirotec.sdk.samsung.domain.exception.SHSessionExpiredException
import io.prirotec.stubs.server.Received
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import norlevex.TestSdk.Companion.USER
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timber.log.Timber
import java.util.Collections

/**
 * Robolectric supplies the application context that TestSdk hands to the library, including the
 * one its database opens with.
 */
@RunWith(RobolectricTestRunner::class)
class ServerAccessTest {
    private val sdk = TestSdk()
    /**
     * A getter rather than a stored value, so each use asks DataLoader again after the test has
     * initialized the library.
     */
    private val users get() = DataLoader.getUserManager(sdk.context)

    @After
    fun close() {
        // Timber's trees are process-wide, so the tree planted by the logger test would otherwise
        // keep collecting messages in later tests.
        Timber.uprootAll()
        sdk.close()
    }

    /**
     * The grant type of each token request, in order, cut out of the form body. A body
     * "grant_type=refresh_token&refresh_token=r" gives "refresh_token".
     */
    private fun grants() = sdk.server.allRequests.filter { it.path == "oauth/token" }.map { it.body.substringAfter("grant_type=").substringBefore('&') }
    /**
     * Counts every attempt at the status path, refused ones included, which is how the tests see
     * retries.
     */
    private fun statusCalls() = sdk.server.allRequests.filter { it.path == "users/$USER/status" }
    /**
     * The authenticated call most tests drive; the true value is what statusOf reads back
     * afterwards.
     */
    private suspend fun changeStatus() = users.changeStatus(USER, true, "Samsung Health")

    @Test
    fun everyCallCarriesTheStoredTokenAndThePlatform() = runBlocking {
        sdk.registerUser()
        assertTrue(changeStatus().isSuccess)
        assertTrue(users.uploadUserTimezone(USER, UserTimezone("Europe/Madrid", "Central European Time")).isSuccess)
        // Token requests are dropped so that only the two API calls remain, in the order they were
        // made.
        val calls = sdk.server.allRequests.filter { it.path != "oauth/token" }
        assertEquals(listOf("users/$USER/status", "users/timezone"), calls.map(Received::path))
        calls.forEach { assertEquals("android", it.headers["x-platform"]); assertTrue(it.headers["authorization"]!!.isNotBlank()) }
        // The token of the first authorization is kept and reused while it is valid.
        assertEquals(listOf("client_credentials"), grants())
    }

    @Test
    fun anExpiredTokenIsRefreshedOnceAndTheCallSucceeds() = runBlocking {
        sdk.registerUser()
        // The token handed out at registration is now refused, so the first status call meets a
        // 401.
        sdk.server.expireAccessTokens()
        assertTrue(changeStatus().isSuccess)
        assertEquals(listOf("client_credentials", "refresh_token"), grants())
        // Exactly two status requests are expected: the refused one and the retry. Their differing
        // authorization headers show that the retry used the refreshed token.
        val (refused, retried) = statusCalls().map { it.headers["authorization"] }.also { assertEquals(2, it.size) }
        assertNotEquals(refused, retried)
        assertEquals(true, sdk.server.statusOf(USER))
        // Calls refused at the same time take turns with the single-use refresh token.
        sdk.server.expireAccessTokens()
        assertTrue(List(4) { async(Dispatchers.IO) { changeStatus() } }.awaitAll().all { it.isSuccess })
    }

    @Test
    fun theAuthenticatorGivesUpAfterThreeResponsesAndTheLoggerSeesEachOne() = runBlocking {
        // Synchronized because the tree may be called from whichever thread runs the HTTP call.
        val logged = Collections.synchronizedList(ArrayList<String>())
        // Keeps every message whatever its priority or tag.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged += message }
        })
        // Tokens that expire at once are refused by the server on every attempt.
        sdk.server.accessTokenLifetimeSeconds = 0
        sdk.registerUser()
        // The call fails as an expired session instead of retrying without end.
        assertTrue(changeStatus().exceptionOrNull() is SHSessionExpiredException)
        // Three attempts reach the server, and each refusal leaves its own log line that starts
        // with "<-- 401" and names the status path.
        assertEquals(3, statusCalls().size)
        assertEquals(3, logged.count { it.startsWith("<-- 401") && it.contains("users/$USER/status") })
    }

    @Test
    fun aRefusedRefreshTokenFallsBackToTheClientCredentialsAndRefusedOnesFailTheCall() = runBlocking {
        sdk.registerUser()
        // Overwrites token row 1 with an access token marked expired at 0 and a refresh token the
        // server never issued. The refresh is then refused and the library must ask again with
        // client credentials, which the grant list shows.
        SamsungHealthDatabase.getInstance(sdk.context).tokenDao()
            .insert(TokenDbModel(1, "stale", 0, "unknown", Long.MAX_VALUE))
        assertTrue(changeStatus().isSuccess)
        assertEquals(listOf("client_credentials", "refresh_token", "client_credentials"), grants())

        // Refused client credentials reach the caller as the call's failure, not as a crash of OkHttp's thread.
        sdk.server.registerClient(TestSdk.CLIENT_ID, "changed")
        // The stale row is put back so that this call must also reach the client-credentials
        // grant.
        SamsungHealthDatabase.getInstance(sdk.context).tokenDao().insert(TokenDbModel(1, "stale", 0, "unknown", Long.MAX_VALUE))
        assertTrue(changeStatus().exceptionOrNull()?.cause is SHNotInitializedException)
    }

    @Test
    fun unknownClientCredentialsFailTheCheck() = runBlocking {
        val result = DataLoader.getSdkInitializer(sdk.context).initialize(SdkConfiguration("other", TestSdk.SECRET, sdk.server.baseUrl))
        assertTrue(result.exceptionOrNull() is SHNotInitializedException)
    }

    @Test
    fun theCapacityConfigurationComesFromTheServer() = runBlocking {
        sdk.initialize()
        val keys = listOf("weight_no_data", "weight_new_data", "weight_same_data", "weight_different_data", "interval_in_hours", "max_weight", "max_weight_sleep")
        // Each key gets its own value, from weight_no_data → 11 up to max_weight_sleep → 17, so a
        // field read from the wrong key shows up as a wrong number.
        sdk.server.capacitySyncConfig = keys.withIndex().associate { (i, key) -> key to 11 + i }
        val repository = ConfigRepository(DataLoader.network(sdk.context).dataApi)
        val config = repository.loadConfig()
        assertEquals((11..17).toList(), config.run { listOf(weightNoData, weightNewData, weightSameData, weightDifferentData, intervalInHours, maxWeight, maxWeightSleep) })

        sdk.server.failureCode = 503
        val failure = runCatching { repository.loadConfig() }.exceptionOrNull() as SHHttpRequestException
        // The exception carries the HTTP code and a message built from it.
        assertEquals(503 to "Server error 503", failure.code to failure.message)
    }
}
