/*
 * Tells Room how to write a TokenDbModel into tb_tokens. createQuery supplies the statement, and
 * bind fills its five placeholders in column order.
 */
package norlevex

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class TokenEntityInsertAdapter : EntityInsertAdapter<TokenDbModel>() {
    /**
     * OR REPLACE overwrites a row whose id already exists instead of failing on the conflict.
     */
    public override fun createQuery(): String =
        "INSERT OR REPLACE INTO `tb_tokens` (`id`,`access_token`,`access_expires_in_millis`,`refresh_token`,`refresh_expires_in_millis`) VALUES (?,?,?,?,?)"
    /**
     * Indices are 1-based and must follow the column list order. Both token fields are non-null
     * Strings, so bindText never gets null.
     */
    public override fun bind(statement: SQLiteStatement, entity: TokenDbModel) {
        statement.bindLong(index = 1, value = entity.id.toLong())
        statement.bindText(index = 2, value = entity.accessToken)
        statement.bindLong(index = 3, value = entity.accessExpiresInMillis)
        statement.bindText(index = 4, value = entity.refreshToken)
        statement.bindLong(index = 5, value = entity.refreshExpiresInMillis)
    }
}
