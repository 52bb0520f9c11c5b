/*
 * Holds the DAO for tb_remote_logs and its implementation in the shape Room generates. Log
 * entries wait in this table until they are sent, and are then deleted by their timestamps.
 */
package norlevex

import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

internal interface RemoteLogDao {
    /**
     * Replaces an entry already stored with the same timestamp.
     */
    suspend fun insert(entity: TimeBasedEntity)

    /**
     * Returns every entry, oldest timestamp first.
     */
    suspend fun getAll(): List<TimeBasedEntity>

    /**
     * Deletes the entries with the given timestamps; timestamps with no entry are skipped.
     */
    suspend fun delete(timestamps: List<Long>)

    /**
     * Removes every row without a condition; RemoteLogger.clearUserData calls it.
     */
    suspend fun deleteAll()
}

/**
 * Each method runs its SQL through performSuspending, whose two flags say whether the work is
 * read-only and whether it runs inside a transaction.
 */
internal class RemoteLogDao_Impl(
    __db: RoomDatabase,
) : RemoteLogDao {
    private val __db: RoomDatabase

    /**
     * Built once in init and reused by every insert; how conflicts are handled is left to this
     * adapter.
     */
    private val __insertAdapterOfTimeBasedEntity: TimeBasedEntityInsertAdapter

    init {
        this.__db = __db
        this.__insertAdapterOfTimeBasedEntity = TimeBasedEntityInsertAdapter()
    }

    /**
     * Runs as a write inside a transaction.
     */
    public override suspend fun insert(entity: TimeBasedEntity): Unit =
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfTimeBasedEntity.insert(_connection, entity)
        }

    public override suspend fun getAll(): List<TimeBasedEntity> {
        // The ascending order means RemoteLogger.prepare sends rows oldest first.
        val _sql: String = "SELECT * FROM `tb_remote_logs` ORDER BY `timestamp_millis` ASC"
        // Read-only and without a transaction, so a write can land between two getAll calls.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Column positions are looked up by name once, before the row loop, and the lookup
                // throws if the query result lacks the column.
                val _columnIndexOfTimestampMillis: Int = getColumnIndexOrThrow(_stmt, "timestamp_millis")
                val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "info_level")
                val _columnIndexOfAction: Int = getColumnIndexOrThrow(_stmt, "info_action")
                val _columnIndexOfDataType: Int = getColumnIndexOrThrow(_stmt, "info_data_type")
                val _columnIndexOfDataTypeTimestamp: Int =
                    getColumnIndexOrThrow(_stmt, "info_data_type_timestamp")
                val _columnIndexOfOrigin: Int = getColumnIndexOrThrow(_stmt, "info_origin")
                val _columnIndexOfExtra: Int = getColumnIndexOrThrow(_stmt, "info_extra")
                val _result: MutableList<TimeBasedEntity> = mutableListOf()
                while (_stmt.step()) {
                    // Level and action are read directly as text, while the four info columns go
                    // through nullableText so that SQL NULL becomes a Kotlin null.
                    val _item = TimeBasedEntity(
                        timestampMillis = _stmt.getLong(_columnIndexOfTimestampMillis),
                        level = _stmt.getText(_columnIndexOfLevel),
                        action = _stmt.getText(_columnIndexOfAction),
                        dataType = nullableText(_stmt, _columnIndexOfDataType),
                        dataTypeTimestamp = nullableText(_stmt, _columnIndexOfDataTypeTimestamp),
                        origin = nullableText(_stmt, _columnIndexOfOrigin),
                        extra = nullableText(_stmt, _columnIndexOfExtra),
                    )
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing in finally releases the statement even when reading a row throws.
                _stmt.close()
            }
        }
    }

    public override suspend fun delete(timestamps: List<Long>) {
        // An empty list returns before a transaction is opened or an empty IN () is built.
        if (timestamps.isEmpty()) return
        // The timestamps go in chunks so that no statement carries more bound parameters than
        // SQLite allows; all chunks run in the one transaction, so the delete stays atomic.
        val _chunks: List<List<Long>> = timestamps.chunked(RoomDatabase.MAX_BIND_PARAMETER_CNT)
        // With a limit of N parameters, 2N+1 timestamps give three statements of N, N and 1.
        return performSuspending(__db, false, true) { _connection ->
            for (_chunk in _chunks) {
                val _stringBuilder: StringBuilder = StringBuilder()
                _stringBuilder.append("DELETE FROM `tb_remote_logs` WHERE `timestamp_millis` IN (")
                // Writes one question mark per timestamp, comma-separated: a chunk of 3 gives
                // ?,?,?.
                appendPlaceholders(_stringBuilder, _chunk.size)
                _stringBuilder.append(")")
                val _sql: String = _stringBuilder.toString()
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    // SQLite bind positions start at 1, not 0.
                    var _argIndex: Int = 1
                    for (_item in _chunk) {
                        _stmt.bindLong(_argIndex, _item)
                        _argIndex++
                    }
                    // A DELETE returns no rows, so a single step runs it.
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
            }
        }
    }

    public override suspend fun deleteAll() {
        val _sql: String = "DELETE FROM `tb_remote_logs`"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Checks for SQL NULL first, so a NULL column gives null instead of being read as text.
     */
    private fun nullableText(statement: SQLiteStatement, index: Int): String? =
        if (statement.isNull(index)) null else statement.getText(index)

    public companion object {
        // Every column maps to a Long or text, so no type converters are needed.
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
