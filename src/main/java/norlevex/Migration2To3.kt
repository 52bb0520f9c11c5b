/*
 * Room migration from schema version 2 to 3 that adds the remote-log table.
 */
package norlevex

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

internal class Migration2To3 : Migration(2, 3) {
    override fun migrate(connection: SQLiteConnection) {
        // IF NOT EXISTS leaves an existing table untouched. Since timestamp_millis is the primary
        // key, two logs with the same millisecond clash.
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `tb_remote_logs` (`timestamp_millis` INTEGER NOT NULL, `info_level` TEXT NOT NULL, `info_action` TEXT NOT NULL, `info_data_type` TEXT, `info_data_type_timestamp` TEXT, `info_origin` TEXT, `info_extra` TEXT, PRIMARY KEY(`timestamp_millis`))",
        )
    }
}
