/*
 * Builds the Retrofit instance that server calls go through, backed by an OkHttp client with the
 * fixed timeouts from NetworkConfig. Application interceptor, authenticator and network
 * interceptor run in that order on each call. Every request gets a token and X-Platform header. A
 * rejected request gets a refreshed token and a bounded number of retries. Responses are converted
 * with the library's Moshi.
 */
package norlevex

import kotlinx.coroutines.runBlocking

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.io.IOException

class RetrofitClient(
    baseUrl: String,
    loggerInterceptor: Policy,
    authorizationRepository: AuthorizationRepository,
) {

    /**
     * Built once, at construction. Inside run, the final build() is the value handed to client().
     */
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(
            OkHttpClient.Builder()
                .run {
                    connectTimeout(NetworkConfig.connectTimeout)
                    callTimeout(NetworkConfig.callTimeout)
                    readTimeout(NetworkConfig.readTimeout)
                    writeTimeout(NetworkConfig.writeTimeout)
                    // The token is acquired with runBlocking on OkHttp's calling thread for every
                    // request, so a slow acquireToken stalls each call. The Authorization value is
                    // sent as returned, with no scheme prefix added here.
                    addInterceptor { chain ->
                        // OkHttp hands only an IOException back to the caller; any other exception
                        // is rethrown on its dispatcher thread, which ends an Android process.
                        val accessToken = try {
                            runBlocking { acquireToken(authorizationRepository) }
                        } catch (e: Exception) {
                            throw e as? IOException ?: IOException(e)
                        }

                        val newRequest = chain.request().newBuilder()
                            .header(
                                name = "Authorization",
                                value = accessToken,
                            )
                            .header(
                                name = "X-Platform",
                                value = "android",
                            )
                            .build()

                        chain.proceed(newRequest)
                    }
                    // OkHttp calls this only when a response demands authentication, such as a
                    // 401. Returning a request retries it with the new headers. Returning null
                    // hands the failing response back to the caller.
                    authenticator { _, response ->
                        // Stop retrying once the request has been attempted three times
                        if (response.responseCount >= 3) return@authenticator null

                        val newToken = runBlocking { authorizationRepository.refreshToken() }

                        // A null refresh result stops retrying immediately. header() replaces any
                        // existing value of the same name rather than adding a second one.
                        if (newToken != null) {
                            response.request
                                .newBuilder()
                                .header("Authorization", newToken)
                                .header("X-Platform", "android")
                                .build()
                        } else {
                            null
                        }
                    }
                    // As a network interceptor, it sees requests after the auth headers are set,
                    // and it sees each authenticator retry too.
                    addNetworkInterceptor(loggerInterceptor)
                    build()
                }
        )
        .addConverterFactory(MoshiConverterFactory.create(serverMoshi))
        .build()

}
