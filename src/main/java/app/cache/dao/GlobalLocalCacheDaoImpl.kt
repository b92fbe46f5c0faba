/*
 * Implements the user-local cache DAO over one SQLite table in the style Room generates. Inserts
 * go through an EntityInsertionAdapter whose INSERT OR REPLACE statement overwrites a conflicting
 * row instead of failing. The three deletes share one private update helper, which binds its
 * string arguments in order to a pooled SharedSQLiteStatement. Writes and deletes run on the
 * database's transaction executor inside an explicit transaction. The single lookup runs on the
 * query executor. The companion's bindText maps a null argument to SQL NULL and is used by the
 * insert binder, the update helper and the lookup alike.
 */
package app.cache.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * [UserLocalDataDao] over the table bratetia_global_local_cache, in the form Room generates.
 */
class GlobalLocalCacheDaoImpl(private val db: RoomDatabase) : UserLocalDataDao {

    /**
     * Bind indexes 1 to 7 in bind below follow the column list in createQuery, so adding or moving
     * a column means changing both.
     */
    private val insertion = object : EntityInsertionAdapter<UserLocalDataEntity>(db) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `bratetia_global_local_cache` (`id`,`key`,`host`,`value`,`scope`,`uid`,`update_time`) VALUES (?,?,?,?,?,?,?)"

        override fun bind(stmt: SupportSQLiteStatement, value: UserLocalDataEntity) {
            // A missing id binds NULL rather than a number; a present Int id is widened because
            // statements bind only long integers.
            value.id?.let { stmt.bindLong(1, it.toLong()) } ?: stmt.bindNull(1)
            bindText(stmt, 2, value.key)
            bindText(stmt, 3, value.host)
            bindText(stmt, 4, value.value)
            bindText(stmt, 5, value.scope)
            bindText(stmt, 6, value.uid)
            // updateTime is a plain Long with no null case, so it binds directly.
            stmt.bindLong(7, value.updateTime)
        }
    }

    /**
     * A SharedSQLiteStatement is compiled once and handed out by acquire; every acquire in update
     * must be matched by a release so the next caller can reuse it.
     */
    private val clear = object : SharedSQLiteStatement(db) {
        override fun createQuery(): String = "DELETE FROM bratetia_global_local_cache"
    }

    private val deleteScope = object : SharedSQLiteStatement(db) {
        override fun createQuery(): String = "DELETE FROM bratetia_global_local_cache WHERE uid = ?"
    }

    /**
     * update fills the two placeholders in argument order: host first, then uid.
     */
    private val deleteHostUid = object : SharedSQLiteStatement(db) {
        override fun createQuery(): String = "DELETE FROM bratetia_global_local_cache WHERE host = ? and uid = ?"
    }

    /**
     * setTransactionSuccessful is reached only when insert returns, so a thrown exception makes
     * endTransaction roll the write back.
     */
    override suspend fun insert(entity: UserLocalDataEntity) = withContext(db.transactionExecutor.asCoroutineDispatcher()) {
        db.beginTransaction()
        try {
            insertion.insert(entity)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * No arguments are passed, so update binds nothing and the statement removes every row.
     */
    override suspend fun clearAll() = update(clear)

    override suspend fun deleteByScope(scope: String?) = update(deleteScope, scope)

    /**
     * A null host or uid binds NULL, and since SQL's = is never true against NULL, such a call
     * deletes no rows.
     */
    override suspend fun deleteByHostAndUid(host: String?, uid: String?) = update(deleteHostUid, host, uid)

    /**
     * Binds args[i] to placeholder i + 1, so deleteByHostAndUid("a.com", "u") fills ?1 with a.com
     * and ?2 with u. Binding happens before the transaction begins. Release comes after
     * endTransaction in finally, so the pooled statement goes back even when executeUpdateDelete
     * throws.
     */
    private suspend fun update(statement: SharedSQLiteStatement, vararg args: String?) = withContext(db.transactionExecutor.asCoroutineDispatcher()) {
        val stmt = statement.acquire()
        args.forEachIndexed { index, arg -> bindText(stmt, index + 1, arg) }
        db.beginTransaction()
        try {
            stmt.executeUpdateDelete()
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
            statement.release(stmt)
        }
    }

    /**
     * Reads run on the query executor rather than the transaction executor. Only the first
     * matching row is mapped; no match returns null.
     */
    override suspend fun findByKeyHostScope(key: String?, host: String?, scope: String?): UserLocalDataEntity? = withContext(db.queryExecutor.asCoroutineDispatcher()) {
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM bratetia_global_local_cache WHERE `key` = ? and host = ? and uid = ?", 3
        )
        bindText(query, 1, key)
        bindText(query, 2, host)
        bindText(query, 3, scope)
        val cursor = DBUtil.query(db, query, false, null)
        try {
            // moveToFirst is false on an empty result, which becomes null; the finally block still
            // closes the cursor and releases the query.
            if (!cursor.moveToFirst()) return@withContext null
            return@withContext UserLocalDataEntity().apply {
                // Columns are found by name, not position, so SELECT * stays correct if the
                // table's column order changes; a missing column throws instead of filling the
                // wrong field.
                val id = CursorUtil.getColumnIndexOrThrow(cursor, "id")
                // The NULL check comes first because getInt has no null result; it keeps a NULL id
                // null.
                this.id = if (cursor.isNull(id)) null else cursor.getInt(id)
                this.key = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "key"))
                this.host = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "host"))
                this.value = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "value"))
                this.scope = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "scope"))
                this.uid = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "uid"))
                this.updateTime = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "update_time"))
            }
        } finally {
            cursor.close()
            // release hands the RoomSQLiteQuery back to Room's pool, so it must not be touched
            // after this point.
            query.release()
        }
    }

    companion object {
        /**
         * Part of the generated shape: this DAO needs no type converters, so the list is empty.
         */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()

        /**
         * Takes the common SupportSQLiteProgram type, so statements and queries share one rule:
         * null becomes NULL, anything else binds as text.
         */
        internal fun bindText(stmt: androidx.sqlite.db.SupportSQLiteProgram, index: Int, value: String?) {
            if (value == null) stmt.bindNull(index) else stmt.bindString(index, value)
        }
    }
}
