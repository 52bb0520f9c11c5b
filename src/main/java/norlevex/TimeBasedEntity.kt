/*
 * Holds one row of tb_remote_logs, a log entry kept until it is sent to the server, and the
 * adapter that writes it. The entry is keyed by its timestamp in epoch milliseconds.
 */
package norlevex

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

data class TimeBasedEntity(
    val timestampMillis: Long,
    val level: String,
    val action: String,
    val dataType: String?,
    val dataTypeTimestamp: String?,
    val origin: String?,
    val extra: String?,
)

class TimeBasedEntityInsertAdapter : EntityInsertAdapter<TimeBasedEntity>() {
    /**
     * timestamp_millis is the primary key, so OR REPLACE lets a later entry with the same
     * millisecond overwrite the earlier one.
     */
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `tb_remote_logs` (`timestamp_millis`,`info_level`,`info_action`,`info_data_type`,`info_data_type_timestamp`,`info_origin`,`info_extra`) VALUES (?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: TimeBasedEntity) {
        // Bind indexes 1 to 7 follow the column order of the query; the nullable fields are bound
        // as NULL when absent.
        statement.bindLong(1, entity.timestampMillis)
        statement.bindText(2, entity.level)
        statement.bindText(3, entity.action)
        bindNullableText(statement, 4, entity.dataType)
        bindNullableText(statement, 5, entity.dataTypeTimestamp)
        bindNullableText(statement, 6, entity.origin)
        bindNullableText(statement, 7, entity.extra)
    }

    private fun bindNullableText(statement: SQLiteStatement, index: Int, value: String?) {
        if (value == null) {
            statement.bindNull(index)
        } else {
            statement.bindText(index, value)
        }
    }
}
