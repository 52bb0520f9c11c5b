/*
 * Holds the DAO for tb_tokens and its implementation in the shape Room generates. Every call
 * suspends and runs on Room's own connection, and writes run inside a transaction.
 */
package norlevex

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Only one token row is ever read back, the newest by id; in this DAO, deleteAll is the only call
 * that removes rows.
 */
internal interface TokenDao {
    suspend fun insert(token: TokenDbModel)

    /**
     * Returns the row with the highest id, or null when the table is empty.
     */
    suspend fun find(): TokenDbModel?

    suspend fun deleteAll()
}

internal class TokenDao_Impl(
    __db: RoomDatabase,
) : TokenDao {
    private val __db: RoomDatabase

    /**
     * The adapter is built once in init and reused by every insert call.
     */
    private val __insertAdapterOfTokenDbModel: TokenEntityInsertAdapter

    init {
        this.__db = __db
        this.__insertAdapterOfTokenDbModel = TokenEntityInsertAdapter()
    }

    public override suspend fun insert(token: TokenDbModel): Unit =
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfTokenDbModel.insert(_connection, token)
        }

    public override suspend fun find(): TokenDbModel? {
        // With ids 1, 2 and 3 stored, ORDER BY id DESC LIMIT 1 returns id 3, so as long as each
        // insert gets a higher id, the latest insert is the token that find returns.
        val _sql: String = "SELECT * FROM `tb_tokens` ORDER BY `id` DESC LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Each column is resolved by name because SELECT * fixes no order; a missing
                // column throws here.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfAccessToken: Int = getColumnIndexOrThrow(_stmt, "access_token")
                val _columnIndexOfAccessExpiresInMillis: Int =
                    getColumnIndexOrThrow(_stmt, "access_expires_in_millis")
                val _columnIndexOfRefreshToken: Int = getColumnIndexOrThrow(_stmt, "refresh_token")
                val _columnIndexOfRefreshExpiresInMillis: Int =
                    getColumnIndexOrThrow(_stmt, "refresh_expires_in_millis")
                val _result: TokenDbModel?
                if (_stmt.step()) {
                    // The id is read as a 64-bit integer and narrowed to Int, while both expiry
                    // values stay Long.
                    _result = TokenDbModel(
                        id = _stmt.getLong(_columnIndexOfId).toInt(),
                        accessToken = _stmt.getText(_columnIndexOfAccessToken),
                        accessExpiresInMillis = _stmt.getLong(_columnIndexOfAccessExpiresInMillis),
                        refreshToken = _stmt.getText(_columnIndexOfRefreshToken),
                        refreshExpiresInMillis = _stmt.getLong(_columnIndexOfRefreshExpiresInMillis),
                    )
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun deleteAll() {
        val _sql: String = "DELETE FROM `tb_tokens`"
        // After this, find returns null until a new token is inserted.
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * TokenDbModel is read with only text and integer getters, so no type converters are
         * listed.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
