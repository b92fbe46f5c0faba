/*
 * Implements the page-session cache DAO over one SQLite table in the style Room generates. Inserts
 * go through an EntityInsertionAdapter with INSERT OR REPLACE, one shared statement clears the
 * whole table, and one lookup finds a row by host and key. Insert and clear run on the database's
 * transaction executor inside a transaction that commits only when the statement completes. The
 * lookup runs on the query executor, maps only the first matching row and returns null when none
 * matches. Unlike the user-local table, these rows carry no uid column.
 */
package app.core.lib.storage.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import app.cache.dao.UserSessionDataDao
import app.cache.dao.UserSessionDataEntity
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * [UserSessionDataDao] over the table bratetia_global_session_cache, in the form Room generates.
 */
class UserSessionDataDaoImpl(private val db: RoomDatabase) : UserSessionDataDao {

    /**
     * Bind indexes 1 to 6 follow the column list; each nullable text field binds NULL when it is
     * absent.
     */
    private val insertion = object : EntityInsertionAdapter<UserSessionDataEntity>(db) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `bratetia_global_session_cache` (`id`,`key`,`host`,`value`,`scope`,`update_time`) VALUES (?,?,?,?,?,?)"

        override fun bind(stmt: SupportSQLiteStatement, value: UserSessionDataEntity) {
            value.id?.let { stmt.bindLong(1, it.toLong()) } ?: stmt.bindNull(1)
            value.key?.let { stmt.bindString(2, it) } ?: stmt.bindNull(2)
            value.host?.let { stmt.bindString(3, it) } ?: stmt.bindNull(3)
            value.value?.let { stmt.bindString(4, it) } ?: stmt.bindNull(4)
            value.scope?.let { stmt.bindString(5, it) } ?: stmt.bindNull(5)
            stmt.bindLong(6, value.updateTime)
        }
    }

    private val clear = object : SharedSQLiteStatement(db) {
        override fun createQuery(): String = "DELETE FROM bratetia_global_session_cache"
    }

    /**
     * setTransactionSuccessful runs only when insert returns, so an exception leaves
     * endTransaction to roll back.
     */
    override suspend fun insert(entity: UserSessionDataEntity) = withContext(db.transactionExecutor.asCoroutineDispatcher()) {
        db.beginTransaction()
        try {
            insertion.insert(entity)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override suspend fun clearAll() = withContext(db.transactionExecutor.asCoroutineDispatcher()) {
        // The shared statement is released in finally after endTransaction, so it goes back to the
        // pool even when the delete throws.
        val stmt = clear.acquire()
        db.beginTransaction()
        try {
            stmt.executeUpdateDelete()
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
            clear.release(stmt)
        }
    }

    override suspend fun findByHostAndKey(host: String?, key: String?): UserSessionDataEntity? = withContext(db.queryExecutor.asCoroutineDispatcher()) {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM bratetia_global_session_cache WHERE host = ? AND `key` = ?", 2)
        // A null host or key binds NULL, and since SQL's = is never true against NULL, such a
        // lookup finds no row and returns null.
        if (host == null) query.bindNull(1) else query.bindString(1, host)
        if (key == null) query.bindNull(2) else query.bindString(2, key)
        val cursor = DBUtil.query(db, query, false, null)
        try {
            if (!cursor.moveToFirst()) return@withContext null
            return@withContext UserSessionDataEntity().apply {
                val id = CursorUtil.getColumnIndexOrThrow(cursor, "id")
                // Checking isNull first keeps a NULL id null, which getInt could not express.
                this.id = if (cursor.isNull(id)) null else cursor.getInt(id)
                this.key = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "key"))
                this.host = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "host"))
                this.value = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "value"))
                this.scope = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "scope"))
                this.updateTime = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "update_time"))
            }
        } finally {
            cursor.close()
            // release returns the query object to Room's shared pool; it runs on every path,
            // including the early null return.
            query.release()
        }
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
