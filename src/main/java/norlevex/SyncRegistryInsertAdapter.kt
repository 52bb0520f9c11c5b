/*
 * Binds a SyncRegistry to Room's insert statement. An id of 0 is stored as NULL through nullif,
 * and a row that breaks a constraint is ignored rather than throwing.
 */
package norlevex

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class SyncRegistryInsertAdapter : EntityInsertAdapter<SyncRegistry>() {
  protected override fun createQuery(): String =
      "INSERT OR IGNORE INTO `tb_sync_registries` (`id`,`data_type`,`date`) VALUES (nullif(?, 0),?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: SyncRegistry) {
    // Bind indexes 1 to 3 must follow the column order id, data_type, date in the query.
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.dataType)
    statement.bindLong(3, entity.date)
  }
}
