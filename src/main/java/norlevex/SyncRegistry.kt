/*
 * Holds one row of tb_sync_registries: a record that a data type was synced for a day. The date
 * is an epoch day, and an id of 0 lets SQLite assign the next id on insert.
 */
package norlevex

data class SyncRegistry(
    val id: Long,
    val dataType: String,
    val date: Long,
)
