/*
 * Holds the stored form of a CapacitySyncRegistry (one row of tb_capacity_sync_registries), the
 * conversions between the two forms, and the adapter that writes the row. The date is kept as an
 * epoch day and the last try as epoch milliseconds.
 */
package norlevex

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import java.time.Instant
import java.time.LocalDate

internal data class CapacitySyncRegistryEntity(
    val dataType: String,
    val epochDay: Long,
    val lastTryMillis: Long,
    val lastHash: Int?,
    val capacity: Int,
)

/**
 * The data type is stored by its enum name, so renaming an enum constant orphans its rows.
 */
internal fun CapacitySyncRegistry.toEntity(): CapacitySyncRegistryEntity =
    CapacitySyncRegistryEntity(
        dataType = dataType.name,
        epochDay = date.toEpochDay(),
        lastTryMillis = lastTry.toEpochMilli(),
        lastHash = lastHash,
        capacity = capacity,
    )

/**
 * Throws IllegalArgumentException when the stored name matches no DataType constant.
 */
internal fun CapacitySyncRegistryEntity.toDomain(): CapacitySyncRegistry =
    CapacitySyncRegistry(
        dataType = DataType.valueOf(dataType),
        date = LocalDate.ofEpochDay(epochDay),
        lastTry = Instant.ofEpochMilli(lastTryMillis),
        lastHash = lastHash,
        capacity = capacity,
    )

internal class CapacitySyncRegistryInsertAdapter : EntityInsertAdapter<CapacitySyncRegistryEntity>() {
    /**
     * The primary key is (data_type, date), so OR REPLACE overwrites the row kept for that type and
     * day.
     */
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `tb_capacity_sync_registries` (`data_type`,`date`,`last_try`,`last_hash`,`capacity`) VALUES (?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: CapacitySyncRegistryEntity) {
        // Bind indexes 1 to 5 follow the column order of the query; a missing hash is bound as NULL.
        statement.bindText(1, entity.dataType)
        statement.bindLong(2, entity.epochDay)
        statement.bindLong(3, entity.lastTryMillis)
        val _tmpLastHash: Int? = entity.lastHash
        if (_tmpLastHash == null) {
            statement.bindNull(4)
        } else {
            statement.bindLong(4, _tmpLastHash.toLong())
        }
        statement.bindLong(5, entity.capacity.toLong())
    }
}
