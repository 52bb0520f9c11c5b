/*
 * The Retrofit interfaces of the library's server: the token endpoint (called without a token), the
 * user endpoints, and the data endpoints for the capacity configuration, events, summaries,
 * webhooks and remote logs.
 */
package norlevex

import io.prirotec.sdk.samsung.data.server.model.AuthorizeResponseSvModel
import io.prirotec.sdk.samsung.data.server.model.CapacitySyncConfigSvModel
import io.prirotec.sdk.samsung.data.server.model.ChangeStatusSvModel
import io.prirotec.sdk.samsung.data.server.model.CreateRookUserSvModel
import io.prirotec.sdk.samsung.data.server.model.DeleteUserFromRookSvModel
import io.prirotec.sdk.samsung.data.server.model.UserTimezoneSvModel
import io.prirotec.sdk.samsung.data.server.model.WebhookSvModel
import io.prirotec.sdk.samsung.domain.exception.SHHttpRequestException
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Both calls post a form to oauth/token, and the grant_type default picks the flow, so callers
 * pass only the credentials or the refresh token.
 */
interface TokenApiService {
    /**
     * AuthorizationRepositoryImpl.authorize calls this when there is no usable refresh token; a
     * failed reply there becomes SHNotInitializedException.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    suspend fun authorize(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("grant_type") grantType: String = "client_credentials",
    ): Response<AuthorizeResponseSvModel>

    /**
     * Called only while the stored refresh expiry lies in the future; a refused reply gives null,
     * and getAccessToken then falls back to authorize.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    suspend fun refresh(
        @Field("refresh_token") refreshToken: String,
        @Field("grant_type") grantType: String = "refresh_token",
    ): Response<AuthorizeResponseSvModel>
}

/**
 * Every call takes its Content-Type and Accept headers from the caller and returns Response<Unit>,
 * so only the status code carries the outcome.
 */
interface UsersApiService {
    @POST("users")
    suspend fun createUser(
        @Header("Content-Type") contentType: String,
        @Header("Accept") accept: String,
        @Body body: CreateRookUserSvModel,
    ): Response<Unit>

    @HTTP(method = "DELETE", path = "users/{user_id}", hasBody = true)
    suspend fun deleteUser(
        @Header("Content-Type") contentType: String,
        @Header("Accept") accept: String,
        @Path("user_id") user_id: String,
        @Body body: DeleteUserFromRookSvModel,
    ): Response<Unit>

    /**
     * Unlike the other user calls, the user ID travels in the body here, not in the path.
     */
    @PUT("users/timezone")
    suspend fun updateTimezone(
        @Header("Content-Type") contentType: String,
        @Header("Accept") accept: String,
        @Body body: UserTimezoneSvModel,
    ): Response<Unit>

    @PUT("users/{user_id}/status")
    suspend fun updateStatus(
        @Header("Content-Type") contentType: String,
        @Header("Accept") accept: String,
        @Path("user_id") user_id: String,
        @Body body: ChangeStatusSvModel,
    ): Response<Unit>
}

interface DataApiService {
    @GET("config/capacity-sync")
    suspend fun getCapacitySyncConfig(): Response<CapacitySyncConfigSvModel>

    /** [kind] is "events" or "summaries"; the body is the event or summary as JSON. */
    @POST("{kind}/{type}")
    suspend fun send(
        @Path("kind") kind: String,
        @Path("type") type: String,
        @Query("user_id") userId: String,
        @Query("date") date: String,
        @Query("historic") historic: Boolean,
        @Body body: Any,
    ): Response<Unit>

    /**
     * sendLogs below takes a whole list, so several log entries go out in one request.
     */
    @POST("webhooks")
    suspend fun sendWebhook(@Body body: WebhookSvModel): Response<Unit>

    @POST("logs")
    suspend fun sendLogs(@Body body: List<TimeBasedEntity>): Response<Unit>

    @DELETE("logs/{user_id}")
    suspend fun deleteLogs(@Path("user_id") userId: String): Response<Unit>
}

/** Throws for a status outside 2xx, with the server's error text as the message. */
internal fun Response<*>.requireSuccess() {
    // isSuccessful covers 200 to 299; a 401, for example, throws SHHttpRequestException with code
    // 401, which callers can compare without reading the message.
    if (!isSuccessful) {
        throw SHHttpRequestException(code(), ResponseErrorParser.parse(this))
    }
}
