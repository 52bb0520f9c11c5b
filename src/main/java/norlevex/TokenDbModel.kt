/*
 * Stores an access and refresh token pair, each with its expiry, under an id.
 */
package norlevex

internal data class TokenDbModel(
    val id: Int,
    val accessToken: String,
    val accessExpiresInMillis: Long,
    val refreshToken: String,
    val refreshExpiresInMillis: Long,
)
