/*
 * Gets, keeps and renews the access token every server request carries. The token pair and its
 * expiries live in tb_tokens; a new pair comes from the token endpoint with the configured client
 * credentials, or with the refresh token.
 */
package norlevex

import io.prirotec.sdk.samsung.data.server.model.AuthorizeResponseSvModel
import io.prirotec.sdk.samsung.domain.exception.SHNotInitializedException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.time.Duration

interface AuthorizationRepository {
    /** Fails with SHNotInitializedException when there is no configuration or the server refuses it. */
    suspend fun check()

    /** A new access token from the refresh token, or null when the server refuses it. */
    suspend fun refreshToken(): String?
}

internal class AuthorizationRepositoryImpl(
    private val tokenDao: TokenDao,
    private val secretRepository: SecretRepository,
    private val tokenApiService: TokenApiService,
) : AuthorizationRepository {

    /**
     * A refresh token is good for one use, so concurrent callers take turns: the second one
     * refreshes with the pair the first one stored.
     */
    private val mutex = Mutex()

    /** The stored access token while it is valid, else a new one. */
    suspend fun getAccessToken(): String = mutex.withLock {
        val stored = tokenDao.find()
        if (stored != null && stored.accessExpiresInMillis > System.currentTimeMillis()) {
            return stored.accessToken
        }
        refresh() ?: authorize()
    }

    override suspend fun refreshToken(): String? = mutex.withLock { refresh() }

    private suspend fun refresh(): String? {
        val stored = tokenDao.find()?.takeIf { it.refreshExpiresInMillis > System.currentTimeMillis() }
            ?: return null
        val response = tokenApiService.refresh(stored.refreshToken)
        return response.body()?.takeIf { response.isSuccessful }?.let { store(it) }
    }

    override suspend fun check() {
        getAccessToken()
    }

    private suspend fun authorize(): String {
        val configuration = secretRepository.recover() ?: throw SHNotInitializedException()
        val response = tokenApiService.authorize(configuration.clientId, configuration.secretKey)
        val body = response.body()?.takeIf { response.isSuccessful } ?: throw SHNotInitializedException()
        return store(body)
    }

    private suspend fun store(response: AuthorizeResponseSvModel): String {
        val now = System.currentTimeMillis()
        tokenDao.insert(
            TokenDbModel(
                id = TOKEN_ID,
                accessToken = response.accessToken,
                accessExpiresInMillis = now + response.expiresIn * 1000,
                refreshToken = response.refreshToken,
                refreshExpiresInMillis = now + REFRESH_TOKEN_LIFETIME.toMillis(),
            )
        )
        return response.accessToken
    }

    private companion object {
        /** One pair is kept, always under the same id, so a new pair replaces the old one. */
        const val TOKEN_ID = 1

        /** The token reply only gives the access token's lifetime; a refresh token is kept this long. */
        val REFRESH_TOKEN_LIFETIME: Duration = Duration.ofDays(30)
    }
}
