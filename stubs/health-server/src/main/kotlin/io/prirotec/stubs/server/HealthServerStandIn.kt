/* Stand-in for the health-data library's server (tests and examples only): a MockWebServer whose dispatcher answers from the state kept here. */
package io.prirotec.stubs.server

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.mockwebserver.MockWebServer
import java.net.InetAddress
import java.security.SecureRandom

/**
 * Stand-in for the health-data server. All state is guarded by one lock: requests arrive on
 * mockwebserver threads, tests read the state from their own thread. Every reader returns a snapshot.
 */
class HealthServerStandIn {
    private val lock = Any()
    private var server: MockWebServer? = null
    private var url: String? = null

    // ---- state (guarded by lock) ----
    private val clients = HashMap<String, String>()          // client id -> secret
    private val accessTokens = HashMap<String, Long>()       // access token -> expiry (epoch millis)
    private val refreshTokens = HashSet<String>()
    private val userIds = LinkedHashSet<String>()
    private val statuses = HashMap<String, Boolean>()
    private val receivedList = ArrayList<Received>()
    private val allList = ArrayList<Received>()
    private var lifetimeSeconds = 3600L
    private var failure: Int? = null
    private var capacity: Map<String, Int> = DEFAULT_CAPACITY_SYNC_CONFIG

    private val random = SecureRandom()
    internal val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    /** Starts a MockWebServer on 127.0.0.1 (free port) with the stand-in's dispatcher. */
    fun start(): HealthServerStandIn = synchronized(lock) {
        check(server == null) { "already started" }
        val s = MockWebServer()
        s.dispatcher = HealthDispatcher(this)
        s.start(InetAddress.getByName("127.0.0.1"), 0)
        server = s
        url = "http://127.0.0.1:${s.port}/"
        this
    }

    /** e.g. "http://127.0.0.1:PORT/" (trailing slash); valid after [start]. */
    val baseUrl: String
        get() = synchronized(lock) { url ?: throw IllegalStateException("not started") }

    fun shutdown() {
        val s = synchronized(lock) { server.also { server = null } }
        s?.shutdown()
    }

    /** Credentials the token endpoint accepts (client_credentials grant). */
    fun registerClient(clientId: String, secret: String) = synchronized(lock) { clients[clientId] = secret }

    /** Lifetime of newly issued access tokens (also their `expires_in`); default 3600. */
    var accessTokenLifetimeSeconds: Long
        get() = synchronized(lock) { lifetimeSeconds }
        set(value) = synchronized(lock) { lifetimeSeconds = value }

    /** Every access token issued so far stops being valid; refresh tokens stay valid. */
    fun expireAccessTokens() = synchronized(lock) { accessTokens.clear() }

    /** While set, every endpoint but `oauth/token` answers this status with {"message":"Server error <code>"}. */
    var failureCode: Int?
        get() = synchronized(lock) { failure }
        set(value) = synchronized(lock) { failure = value }

    /**
     * Capacity-sync weights served by `config/capacity-sync`, keyed without the `capacity_sync_` prefix:
     * weight_no_data, weight_new_data, weight_same_data, weight_different_data, interval_in_hours,
     * max_weight, max_weight_sleep.
     * Setting a map merges it over the defaults, so keys left out keep their default value.
     */
    var capacitySyncConfig: Map<String, Int>
        get() = synchronized(lock) { LinkedHashMap(capacity) }
        set(value) = synchronized(lock) { capacity = LinkedHashMap(DEFAULT_CAPACITY_SYNC_CONFIG + value) }

    /** Registered user ids (snapshot). */
    val users: Set<String>
        get() = synchronized(lock) { LinkedHashSet(userIds) }

    fun addUser(userId: String) = synchronized(lock) { userIds.add(userId); Unit }

    /** Last status set through PUT users/{user_id}/status, or null if none (or the user is unknown). */
    fun statusOf(userId: String): Boolean? = synchronized(lock) { statuses[userId] }

    /** Accepted body-carrying requests to events/summaries/webhooks/logs/users (plus DELETE logs/{id}), in arrival order. */
    val received: List<Received>
        get() = synchronized(lock) { ArrayList(receivedList) }

    /** Every request the server got (including 401s, 404s and token requests), in arrival order. */
    val allRequests: List<Received>
        get() = synchronized(lock) { ArrayList(allList) }

    /** Raw bodies of [received] entries whose path starts with [pathPrefix] (e.g. "events/", "logs"). */
    fun bodiesOf(pathPrefix: String): List<String> =
        received.filter { it.path.startsWith(pathPrefix.removePrefix("/")) }.map { it.body }

    /** Parses JSON with Moshi into maps, lists, doubles, strings, booleans; null for a blank string. */
    fun jsonOf(body: String): Any? =
        if (body.isBlank()) null else moshi.adapter(Any::class.java).fromJson(body)

    // ---- used by the dispatcher; callers hold the lock ----

    internal fun <T> locked(block: HealthServerStandIn.() -> T): T = synchronized(lock) { block() }

    internal fun recordAll(r: Received) { allList.add(r) }
    internal fun recordAccepted(r: Received) { receivedList.add(r) }
    internal fun failureNow(): Int? = failure
    internal fun capacityNow(): Map<String, Int> = capacity

    internal fun clientSecret(clientId: String): String? = clients[clientId]

    /** Issues a fresh pair; returns (access, refresh, expiresIn). */
    internal fun issueTokens(): Triple<String, String, Long> {
        val access = newToken()
        val refresh = newToken()
        accessTokens[access] = System.currentTimeMillis() + lifetimeSeconds * 1000
        refreshTokens.add(refresh)
        return Triple(access, refresh, lifetimeSeconds)
    }

    internal fun consumeRefreshToken(token: String): Boolean = refreshTokens.remove(token)

    internal fun isValidAccessToken(token: String?): Boolean {
        val expiry = accessTokens[token ?: return false] ?: return false
        return System.currentTimeMillis() < expiry
    }

    internal fun knowsUser(userId: String) = userId in userIds
    internal fun addUserNow(userId: String): Boolean = userIds.add(userId)
    internal fun removeUserNow(userId: String): Boolean { statuses.remove(userId); return userIds.remove(userId) }
    internal fun setStatusNow(userId: String, status: Boolean) { statuses[userId] = status }

    private fun newToken(): String {
        val bytes = ByteArray(24)
        random.nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }

    companion object {
        /** Defaults of [capacitySyncConfig]. */
        val DEFAULT_CAPACITY_SYNC_CONFIG: Map<String, Int> = linkedMapOf(
            "weight_no_data" to 1,
            "weight_new_data" to 2,
            "weight_same_data" to 1,
            "weight_different_data" to 2,
            "interval_in_hours" to 0,
            "max_weight" to 6,
            "max_weight_sleep" to 8,
        )
    }
}
