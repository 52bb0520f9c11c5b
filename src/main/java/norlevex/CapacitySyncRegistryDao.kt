/*
 * Holds the DAO for tb_capacity_sync_registries and its implementation in the shape Room
 * generates. Rows are keyed by data type name and epoch day.
 */
package norlevex

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Every method suspends and runs its statement through Room's performSuspending on a connection
 * Room supplies; the table is keyed by the data type name together with the epoch day.
 */
internal interface CapacitySyncRegistryDao {
    /**
     * Replaces the row already stored for the same data type and epoch day.
     */
    suspend fun insert(entity: CapacitySyncRegistryEntity)

    /**
     * Returns null when no row has both the name and the day; LIMIT 1 keeps the read to the first
     * matching row.
     */
    suspend fun find(dataType: String, epochDay: Long): CapacitySyncRegistryEntity?

    /**
     * Deletes the rows of every data type stored for the given epoch day.
     */
    suspend fun deleteByEpochDay(epochDay: Long)

    /**
     * Deletes the rows of days strictly before the given epoch day.
     */
    suspend fun deleteBefore(epochDay: Long)

    /**
     * Removes every row whatever its type or day, so each later find returns null until insert
     * stores a row again.
     */
    suspend fun deleteAll()
}

/**
 * Each method prepares its SQL on the connection that performSuspending hands in and closes the
 * statement in finally, so a failing bind, step or column lookup still releases it.
 */
internal class CapacitySyncRegistryDao_Impl(
    __db: RoomDatabase,
) : CapacitySyncRegistryDao {
    /**
     * Set in init from the constructor parameter of the same name; every query below runs against
     * this database.
     */
    private val __db: RoomDatabase

    /**
     * Built once per DAO and reused by every insert; it holds the INSERT OR REPLACE query and the
     * binding of the five columns.
     */
    private val __insertAdapterOfCapacitySyncRegistryEntity: CapacitySyncRegistryInsertAdapter

    init {
        this.__db = __db
        this.__insertAdapterOfCapacitySyncRegistryEntity = CapacitySyncRegistryInsertAdapter()
    }

    /**
     * The flags ask for a write connection inside a transaction; the adapter prepares the query,
     * binds the entity and steps it.
     */
    public override suspend fun insert(entity: CapacitySyncRegistryEntity): Unit =
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfCapacitySyncRegistryEntity.insert(_connection, entity)
        }

    public override suspend fun find(dataType: String, epochDay: Long): CapacitySyncRegistryEntity? {
        val _sql: String =
            "SELECT * FROM `tb_capacity_sync_registries` WHERE `data_type` = ? AND `date` = ? LIMIT 1"
        // Read-only connection and no transaction, since the query only reads.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // SQLite bind indexes start at 1 and follow the order of the ? marks: the type
                // name first, then the epoch day.
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, dataType)
                _argIndex = 2
                _stmt.bindLong(_argIndex, epochDay)
                // Columns are found by name, and a missing column throws, so the read does not
                // depend on the column order of SELECT *.
                val _columnIndexOfDataType: Int = getColumnIndexOrThrow(_stmt, "data_type")
                val _columnIndexOfEpochDay: Int = getColumnIndexOrThrow(_stmt, "date")
                val _columnIndexOfLastTryMillis: Int = getColumnIndexOrThrow(_stmt, "last_try")
                val _columnIndexOfLastHash: Int = getColumnIndexOrThrow(_stmt, "last_hash")
                val _columnIndexOfCapacity: Int = getColumnIndexOrThrow(_stmt, "capacity")
                val _result: CapacitySyncRegistryEntity?
                if (_stmt.step()) {
                    // last_hash is the only column read with a null check; a NULL there becomes a
                    // null hash, and the other columns are read as they are.
                    val _tmpLastHash: Int?
                    if (_stmt.isNull(_columnIndexOfLastHash)) {
                        _tmpLastHash = null
                    } else {
                        // The value is read as a long and narrowed to Int; a value the insert
                        // adapter wrote from an Int comes back unchanged.
                        _tmpLastHash = _stmt.getLong(_columnIndexOfLastHash).toInt()
                    }
                    _result = CapacitySyncRegistryEntity(
                        dataType = _stmt.getText(_columnIndexOfDataType),
                        epochDay = _stmt.getLong(_columnIndexOfEpochDay),
                        lastTryMillis = _stmt.getLong(_columnIndexOfLastTryMillis),
                        lastHash = _tmpLastHash,
                        capacity = _stmt.getLong(_columnIndexOfCapacity).toInt(),
                    )
                } else {
                    // step returned false, so no row matched and the caller gets null.
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun deleteByEpochDay(epochDay: Long) {
        val _sql: String = "DELETE FROM `tb_capacity_sync_registries` WHERE `date` = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, epochDay)
                // A single step runs the DELETE; when no row has that day, nothing changes and
                // nothing is thrown.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun deleteBefore(epochDay: Long) {
        // Strict less-than: with epochDay 19800 the rows of day 19799 and earlier go, and the rows
        // of day 19800 stay.
        val _sql: String = "DELETE FROM `tb_capacity_sync_registries` WHERE `date` < ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, epochDay)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun deleteAll() {
        val _sql: String = "DELETE FROM `tb_capacity_sync_registries`"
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
         * Every column maps straight to text or an integer, so no type converter is listed.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
