/*
 * Keeps the library's secrets in the private key-value store: the configuration the app initialized
 * the library with, the registered user id, and whether that user's removal is still owed.
 */
package norlevex

/** The client credentials and the server the library talks to. */
data class SdkConfiguration(val clientId: String, val secretKey: String, val baseUrl: String)

interface SecretRepository {
    suspend fun getUserId(): String?

    suspend fun saveUserId(userId: String)

    /** The id of the stored user when its removal from the server is still owed, or null. */
    suspend fun getToken(): String?

    /** Marks the removal of [userId] from the server as owed, until a removal succeeds. */
    suspend fun saveToken(userId: String)

    suspend fun recover(): SdkConfiguration?

    suspend fun saveConfiguration(configuration: SdkConfiguration)
}

class SecretRepositoryImpl(val dataStore: PreferencesStore) : SecretRepository {

    override suspend fun getUserId(): String? =
        cachedUserId ?: dataStore.get(USER_ID)?.also { cachedUserId = it }

    override suspend fun saveUserId(userId: String) {
        dataStore.put(USER_ID, userId)
        cachedUserId = userId
    }

    /** Owed only while that user is still the stored one: unregistering clears the stored id. */
    override suspend fun getToken(): String? = dataStore.get(USER_TOKEN)?.takeIf { it == getUserId() }

    override suspend fun saveToken(userId: String) = dataStore.put(USER_TOKEN, userId)

    override suspend fun recover(): SdkConfiguration? {
        val clientId = dataStore.get(CLIENT_ID) ?: return null
        val secretKey = dataStore.get(SECRET_KEY) ?: return null
        val baseUrl = dataStore.get(BASE_URL) ?: return null
        return SdkConfiguration(clientId, secretKey, baseUrl)
    }

    override suspend fun saveConfiguration(configuration: SdkConfiguration) {
        dataStore.put(CLIENT_ID, configuration.clientId)
        dataStore.put(SECRET_KEY, configuration.secretKey)
        dataStore.put(BASE_URL, configuration.baseUrl)
    }

    companion object {
        /** The user id read last, shared by every instance in the process. */
        @Volatile
        var cachedUserId: String? = null

        const val USER_ID = "USER_ID"
        const val USER_TOKEN = "USER_TOKEN"
        private const val CLIENT_ID = "CLIENT_ID"
        private const val SECRET_KEY = "SECRET_KEY"
        private const val BASE_URL = "BASE_URL"
    }
}
