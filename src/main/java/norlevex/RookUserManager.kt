/*
 * The user operations on the server: register and remove a user, upload their time zone and
 * change the status of a data source for them.
 */
package norlevex

interface RookUserManager {
    suspend fun registerUser(userId: String): Result<Unit>

    suspend fun unregisterUser(userId: String): Result<Unit>

    /** Throws SHNotInitializedException when no user is stored. */
    suspend fun getUserId(): String

    suspend fun uploadUserTimezone(userId: String, timezone: UserTimezone): Result<Unit>

    suspend fun changeStatus(userId: String, enabled: Boolean, statusType: String): Result<Unit>
}

/** A time zone as its id (such as Europe/Madrid) and its display name. */
data class UserTimezone(val id: String, val name: String)
