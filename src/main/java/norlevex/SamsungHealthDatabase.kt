/*
 * Holds the library's Room database, written by hand in the shape Room's compiler generates: the
 * abstract database with its process-wide instance, its implementation SamsungHealthDatabase_Impl
 * (which Room finds by name), and the auto-migration from version 1 to 2. Version 1 had only
 * tb_tokens; version 2 added the two sync registry tables; version 3 adds tb_remote_logs through
 * Migration2To3.
 */
package norlevex

import android.content.Context
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Declares one accessor per DAO; on the implementation below, repeated calls on the same database
 * instance return the same DAO object.
 */
internal abstract class SamsungHealthDatabase : RoomDatabase() {
    abstract fun tokenDao(): TokenDao

    abstract fun syncRegistryDao(): SyncRegistryDao

    abstract fun capacitySyncRegistryDao(): CapacitySyncRegistryDao

    abstract fun remoteLogDao(): RemoteLogDao

    companion object {
        /**
         * The file name under the app's database directory; changing it makes Room open a new,
         * empty database and leaves the old file on disk.
         */
        private const val DATABASE_NAME = "samsung_health_sdk.db"

        /**
         * Volatile, so a thread that reads this field outside the lock in getInstance sees a fully
         * built database and not a partly published one.
         */
        @Volatile
        private var instance: SamsungHealthDatabase? = null

        /**
         * Opens the database on first use and returns the same instance for the rest of the
         * process. The application context is kept, never the caller's, so no Activity leaks.
         */
        fun getInstance(context: Context): SamsungHealthDatabase =
            instance ?: synchronized(this) {
                // This second null check runs inside the lock, so two threads that both saw null
                // above still build only one database. A file at version 1 runs the 1 to 2
                // auto-migration and then Migration2To3 in order. Room requires the
                // EmptyMigrationSpec instance for the auto-migration and fails at build time
                // without it.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    SamsungHealthDatabase::class.java,
                    DATABASE_NAME,
                )
                    .addMigrations(Migration2To3())
                    .addAutoMigrationSpec(EmptyMigrationSpec())
                    .build()
                    .also { instance = it }
            }
    }
}

internal class SamsungHealthDatabase_Impl : SamsungHealthDatabase() {
    /**
     * Each DAO is made on first request and then reused; Kotlin's lazy is synchronized by default,
     * so concurrent first calls still share one DAO.
     */
    private val _tokenDao: Lazy<TokenDao> = lazy {
        TokenDao_Impl(this)
    }

    private val _syncRegistryDao: Lazy<SyncRegistryDao> = lazy {
        SyncRegistryDao_Impl(this)
    }

    private val _capacitySyncRegistryDao: Lazy<CapacitySyncRegistryDao> = lazy {
        CapacitySyncRegistryDao_Impl(this)
    }

    private val _remoteLogDao: Lazy<RemoteLogDao> = lazy {
        RemoteLogDao_Impl(this)
    }

    protected override fun createOpenDelegate(): RoomOpenDelegate {
        // The version passed here, 3, must be the version the DDL and validation below describe.
        // The same hash is given as both the identity hash and the legacy hash, and Room compares
        // it with the one stored in room_master_table when it opens the file.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3, IDENTITY_HASH, IDENTITY_HASH) {
            public override fun createAllTables(connection: SQLiteConnection) {
                // createAllTables runs only for a file that does not exist yet, so it builds the
                // full version 3 schema at once, tb_remote_logs included, while older files get
                // that table through the migrations.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `tb_tokens` (`id` INTEGER NOT NULL, `access_token` TEXT NOT NULL, `access_expires_in_millis` INTEGER NOT NULL, `refresh_token` TEXT NOT NULL, `refresh_expires_in_millis` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // The unique index on (data_type, date) lets the table hold at most one row per
                // data type and day, while id only numbers the rows.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `tb_sync_registries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_type` TEXT NOT NULL, `date` INTEGER NOT NULL)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tb_sync_registries_data_type_date` ON `tb_sync_registries` (`data_type`, `date`)")
                // The primary key is the pair (data_type, date), and last_hash is the only
                // nullable column.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `tb_capacity_sync_registries` (`data_type` TEXT NOT NULL, `date` INTEGER NOT NULL, `last_try` INTEGER NOT NULL, `last_hash` INTEGER, `capacity` INTEGER NOT NULL, PRIMARY KEY(`data_type`, `date`))")
                // timestamp_millis alone is the key, so two log entries written in the same
                // millisecond have the same key.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `tb_remote_logs` (`timestamp_millis` INTEGER NOT NULL, `info_level` TEXT NOT NULL, `info_action` TEXT NOT NULL, `info_data_type` TEXT, `info_data_type_timestamp` TEXT, `info_origin` TEXT, `info_extra` TEXT, PRIMARY KEY(`timestamp_millis`))")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Room reads the identity hash from the single row with id 42; INSERT OR REPLACE
                // keeps that row unique.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            public override fun dropAllTables(connection: SQLiteConnection) {
                // These four drops must stay in step with the tables in createAllTables.
                // room_master_table is not dropped here.
                connection.execSQL("DROP TABLE IF EXISTS `tb_tokens`")
                connection.execSQL("DROP TABLE IF EXISTS `tb_sync_registries`")
                connection.execSQL("DROP TABLE IF EXISTS `tb_capacity_sync_registries`")
                connection.execSQL("DROP TABLE IF EXISTS `tb_remote_logs`")
            }

            public override fun onCreate(connection: SQLiteConnection) {
            }

            public override fun onOpen(connection: SQLiteConnection) {
                // Starts change tracking on every open, so queries that observe the four tables
                // are told about writes.
                internalInitInvalidationTracker(connection)
            }

            public override fun onPreMigrate(connection: SQLiteConnection) {
                // Room calls this before migrations run. It removes full-text-search sync
                // triggers, and none of the tables here declares any.
                dropFtsSyncTriggers(connection)
            }

            public override fun onPostMigrate(connection: SQLiteConnection) {
            }

            /**
             * Compares each table as found in the file with the table this version expects
             * (columns with type, nullability and primary-key position, and indices), so a
             * database left in a wrong shape by a migration is refused.
             */
            public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val _columnsTbTokens: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // The Column arguments are the name, the SQLite type, not-null, the position in
                // the primary key (0 means the column is not part of it) and the default value
                // (null here).
                _columnsTbTokens.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTbTokens.put("access_token", TableInfo.Column("access_token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTbTokens.put("access_expires_in_millis", TableInfo.Column("access_expires_in_millis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTbTokens.put("refresh_token", TableInfo.Column("refresh_token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTbTokens.put("refresh_expires_in_millis", TableInfo.Column("refresh_expires_in_millis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysTbTokens: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesTbTokens: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoTbTokens: TableInfo = TableInfo("tb_tokens", _columnsTbTokens, _foreignKeysTbTokens, _indicesTbTokens)
                val _existingTbTokens: TableInfo = read(connection, "tb_tokens")
                // Validation stops at the first table that differs. Room then refuses to open the
                // file and reports the expected and found table descriptions built below.
                if (!_infoTbTokens.equals(_existingTbTokens)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |tb_tokens(norlevex.TokenDbModel).
                        | Expected:
                        |""".trimMargin() + _infoTbTokens + """
                        |
                        | Found:
                        |""".trimMargin() + _existingTbTokens)
                }

                val _columnsTbSyncRegistries: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsTbSyncRegistries.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTbSyncRegistries.put("data_type", TableInfo.Column("data_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTbSyncRegistries.put("date", TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysTbSyncRegistries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesTbSyncRegistries: MutableSet<TableInfo.Index> = mutableSetOf()
                // A match needs the same index name, the same uniqueness, the same columns and the
                // same ASC order as the CREATE UNIQUE INDEX statement.
                _indicesTbSyncRegistries.add(TableInfo.Index("index_tb_sync_registries_data_type_date", true, listOf("data_type", "date"), listOf("ASC", "ASC")))
                val _infoTbSyncRegistries: TableInfo = TableInfo("tb_sync_registries", _columnsTbSyncRegistries, _foreignKeysTbSyncRegistries, _indicesTbSyncRegistries)
                val _existingTbSyncRegistries: TableInfo = read(connection, "tb_sync_registries")
                if (!_infoTbSyncRegistries.equals(_existingTbSyncRegistries)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |tb_sync_registries(norlevex.SyncRegistry).
                        | Expected:
                        |""".trimMargin() + _infoTbSyncRegistries + """
                        |
                        | Found:
                        |""".trimMargin() + _existingTbSyncRegistries)
                }

                val _columnsTbCapacitySyncRegistries: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // data_type is given key position 1 and date position 2, which matches PRIMARY
                // KEY(`data_type`, `date`). With the positions swapped, a correctly created file
                // would fail validation.
                _columnsTbCapacitySyncRegistries.put("data_type", TableInfo.Column("data_type", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTbCapacitySyncRegistries.put("date", TableInfo.Column("date", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTbCapacitySyncRegistries.put("last_try", TableInfo.Column("last_try", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // last_hash is the only column here whose not-null flag is false, which matches
                // the nullable column in the DDL.
                _columnsTbCapacitySyncRegistries.put("last_hash", TableInfo.Column("last_hash", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTbCapacitySyncRegistries.put("capacity", TableInfo.Column("capacity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysTbCapacitySyncRegistries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesTbCapacitySyncRegistries: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoTbCapacitySyncRegistries: TableInfo = TableInfo("tb_capacity_sync_registries", _columnsTbCapacitySyncRegistries, _foreignKeysTbCapacitySyncRegistries, _indicesTbCapacitySyncRegistries)
                val _existingTbCapacitySyncRegistries: TableInfo = read(connection, "tb_capacity_sync_registries")
                if (!_infoTbCapacitySyncRegistries.equals(_existingTbCapacitySyncRegistries)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |tb_capacity_sync_registries(norlevex.CapacitySyncRegistryEntity).
                        | Expected:
                        |""".trimMargin() + _infoTbCapacitySyncRegistries + """
                        |
                        | Found:
                        |""".trimMargin() + _existingTbCapacitySyncRegistries)
                }

                val _columnsTbRemoteLogs: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // Key position 1 makes timestamp_millis the whole primary key. Every column from
                // info_data_type onward is nullable.
                _columnsTbRemoteLogs.put("timestamp_millis", TableInfo.Column("timestamp_millis", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTbRemoteLogs.put("info_level", TableInfo.Column("info_level", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTbRemoteLogs.put("info_action", TableInfo.Column("info_action", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTbRemoteLogs.put("info_data_type", TableInfo.Column("info_data_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTbRemoteLogs.put("info_data_type_timestamp", TableInfo.Column("info_data_type_timestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTbRemoteLogs.put("info_origin", TableInfo.Column("info_origin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTbRemoteLogs.put("info_extra", TableInfo.Column("info_extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysTbRemoteLogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesTbRemoteLogs: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoTbRemoteLogs: TableInfo = TableInfo("tb_remote_logs", _columnsTbRemoteLogs, _foreignKeysTbRemoteLogs, _indicesTbRemoteLogs)
                val _existingTbRemoteLogs: TableInfo = read(connection, "tb_remote_logs")
                if (!_infoTbRemoteLogs.equals(_existingTbRemoteLogs)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |tb_remote_logs(norlevex.TimeBasedEntity).
                        | Expected:
                        |""".trimMargin() + _infoTbRemoteLogs + """
                        |
                        | Found:
                        |""".trimMargin() + _existingTbRemoteLogs)
                }
                // This point is reached only when all four tables matched.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    protected override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        // Only these four tables are watched for changes. The two empty maps are there because the
        // schema has no shadow tables and no views.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "tb_tokens", "tb_sync_registries", "tb_capacity_sync_registries", "tb_remote_logs")
    }

    public override fun clearAllTables() {
        // Deletes every row from the four tables and keeps the schema. The false argument says
        // that none of these tables declares foreign keys.
        super.performClear(false, "tb_tokens", "tb_sync_registries", "tb_capacity_sync_registries", "tb_remote_logs")
    }

    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        // Each DAO interface is mapped to the type converters its implementation needs, as
        // reported by that implementation.
        _typeConvertersMap.put(TokenDao::class, TokenDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(SyncRegistryDao::class, SyncRegistryDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(CapacitySyncRegistryDao::class, CapacitySyncRegistryDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(RemoteLogDao::class, RemoteLogDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    /**
     * The 1 to 2 auto-migration takes its spec from the builder's addAutoMigrationSpec, so the
     * spec class is declared as required here.
     */
    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        // The set holds one spec, EmptyMigrationSpec, which matches the single auto-migration
        // built in createAutoMigrations.
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        _autoMigrationSpecsSet.add(EmptyMigrationSpec::class)
        return _autoMigrationSpecsSet
    }

    public override fun createAutoMigrations(
        autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>,
    ): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        // getValue throws if EmptyMigrationSpec is missing from the map. The builder supplies it
        // through addAutoMigrationSpec.
        _autoMigrations.add(SamsungHealthDatabase_AutoMigration_1_2_Impl(autoMigrationSpecs.getValue(EmptyMigrationSpec::class)))
        return _autoMigrations
    }

    /**
     * Each accessor returns the lazily built DAO, so every caller of the same database shares one
     * instance.
     */
    public override fun tokenDao(): TokenDao = _tokenDao.value

    public override fun syncRegistryDao(): SyncRegistryDao = _syncRegistryDao.value

    public override fun capacitySyncRegistryDao(): CapacitySyncRegistryDao = _capacitySyncRegistryDao.value

    public override fun remoteLogDao(): RemoteLogDao = _remoteLogDao.value

    private companion object {
        /**
         * Written to room_master_table and checked on every open. A file stamped with another
         * hash (for example one written by a different build of this schema) is refused.
         */
        const val IDENTITY_HASH: String = "a69f37a02f2c5196d9b4a92dbba5fcb0"
    }
}

/**
 * Version 2 added the two sync registry tables and the unique index on (data_type, date); no
 * existing table changed, so nothing is copied.
 */
internal class SamsungHealthDatabase_AutoMigration_1_2_Impl : Migration {
    /**
     * The spec supplied by the builder; migrate calls its onPostMigrate after the new tables
     * exist.
     */
    private val callback: AutoMigrationSpec

    /**
     * The range (1, 2) makes Room run this migration only on a file at version 1, before
     * Migration2To3 moves it on to 3.
     */
    public constructor(callback: AutoMigrationSpec) : super(1, 2) {
        this.callback = callback
    }

    public override fun migrate(connection: SQLiteConnection) {
        // IF NOT EXISTS keeps a repeat run harmless. The statements are the same as those in
        // createAllTables, so a migrated file passes onValidateSchema for these tables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tb_sync_registries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_type` TEXT NOT NULL, `date` INTEGER NOT NULL)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tb_sync_registries_data_type_date` ON `tb_sync_registries` (`data_type`, `date`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tb_capacity_sync_registries` (`data_type` TEXT NOT NULL, `date` INTEGER NOT NULL, `last_try` INTEGER NOT NULL, `last_hash` INTEGER, `capacity` INTEGER NOT NULL, PRIMARY KEY(`data_type`, `date`))")
        // The spec's callback runs last, on the same connection, after both tables and the index
        // have been created.
        callback.onPostMigrate(connection)
    }
}
