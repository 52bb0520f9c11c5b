/*
 * Holds the DAO for tb_sync_registries and its implementation in the shape Room generates. A
 * registry says that a data type was synced for an epoch day; the table keeps at most one row per
 * type and day.
 */
package norlevex

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Rows are matched on data_type and an epoch-day date, so a LocalDate must be turned into its
 * epoch day first; for example, 2024-05-01 is epoch day 19844.
 */
interface SyncRegistryDao {
    /**
     * Registering a type and day that is already stored keeps the existing row and its id.
     */
    suspend fun insert(registry: SyncRegistry)

    /**
     * Returns the row of exactly this type and day, or null when there is none; the same type on
     * another day does not match.
     */
    suspend fun find(dataType: String, date: Long): SyncRegistry?

    suspend fun count(): Int

    /**
     * Deletes the registries of days strictly before the given epoch day.
     */
    suspend fun deleteBefore(date: Long)

    /**
     * Clears every registry, so each type and day counts as not synced afterwards.
     */
    suspend fun deleteAll()
}

/**
 * Every method runs its SQL through performSuspending on the given database: reads ask for a
 * read-only connection with no transaction, and writes ask for a writable one inside a
 * transaction.
 */
class SyncRegistryDao_Impl(
    __db: RoomDatabase,
) : SyncRegistryDao {
    private val __db: RoomDatabase

    /**
     * The adapter is built once in init and reused by every insert call.
     */
    private val __insertAdapterOfSyncRegistry: SyncRegistryInsertAdapter

    init {
        this.__db = __db
        this.__insertAdapterOfSyncRegistry = SyncRegistryInsertAdapter()
    }

    public override suspend fun insert(registry: SyncRegistry): Unit =
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfSyncRegistry.insert(_connection, registry)
        }

    /**
     * LIMIT 1 stops after the first match, and stepping once either fills a SyncRegistry or leaves
     * the result null.
     */
    public override suspend fun find(dataType: String, date: Long): SyncRegistry? {
        val _sql: String =
            "SELECT * FROM `tb_sync_registries` WHERE `data_type` = ? AND `date` = ? LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Placeholders are numbered from 1 in the order they appear in the WHERE clause: 1
                // is data_type and 2 is date.
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, dataType)
                _argIndex = 2
                _stmt.bindLong(_argIndex, date)
                // Columns are found by name because SELECT * fixes no order; a missing column
                // throws instead of reading the wrong field.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfDataType: Int = getColumnIndexOrThrow(_stmt, "data_type")
                val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
                val _result: SyncRegistry?
                if (_stmt.step()) {
                    _result = SyncRegistry(
                        id = _stmt.getLong(_columnIndexOfId),
                        dataType = _stmt.getText(_columnIndexOfDataType),
                        date = _stmt.getLong(_columnIndexOfDate),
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

    /**
     * COUNT(*) yields one row even on an empty table, so step normally returns true and the
     * table's count comes back as 0 that way; the Long count is narrowed to Int.
     */
    public override suspend fun count(): Int {
        val _sql: String = "SELECT COUNT(*) FROM `tb_sync_registries`"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: Int
                if (_stmt.step()) {
                    _result = _stmt.getLong(0).toInt()
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun deleteBefore(date: Long) {
        // The comparison is strict: with date 19844, rows of 19844 and later stay, and rows of
        // 19843 and earlier are deleted.
        val _sql: String = "DELETE FROM `tb_sync_registries` WHERE `date` < ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, date)
                // One step runs the DELETE; it yields no rows to read.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun deleteAll() {
        val _sql: String = "DELETE FROM `tb_sync_registries`"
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
         * SyncRegistry has only Long and String columns, so Room needs no type converters for this
         * DAO.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
