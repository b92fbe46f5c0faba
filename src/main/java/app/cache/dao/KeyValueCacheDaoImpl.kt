/*
 * Implements the key-value cache DAO over one SQLite table in the style Room generates. An
 * EntityInsertionAdapter writes rows with INSERT OR REPLACE. Two shared delete statements clear
 * either the whole table or only the rows with a given session flag, and one lookup reads a row by
 * key and session. Writes and deletes run on the database's transaction executor inside a
 * transaction that commits only when the statement returns. The lookup runs on the query executor
 * and maps the first matching row, or returns null.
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
 * [GlobalDataDao] over the table bratetia_key_value_cache, in the form Room generates.
 */
class KeyValueCacheDaoImpl(private val db: RoomDatabase) : GlobalDataDao {

    /**
     * Bind indexes 1 to 5 follow the column list in createQuery; a change to one must be mirrored
     * in the other.
     */
    private val insertion = object : EntityInsertionAdapter<GlobalDataEntity>(db) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `bratetia_key_value_cache` (`id`,`key`,`value`,`is_session`,`update_time`) VALUES (?,?,?,?,?)"

        override fun bind(stmt: SupportSQLiteStatement, value: GlobalDataEntity) {
            value.id?.let { stmt.bindLong(1, it.toLong()) } ?: stmt.bindNull(1)
            value.key?.let { stmt.bindString(2, it) } ?: stmt.bindNull(2)
            value.value?.let { stmt.bindString(3, it) } ?: stmt.bindNull(3)
            // session is an Int widened to Long. clearBySession and findByKeyAndSession bind the
            // same widened Int, so a row written with session 1 is found and cleared only by 1.
            stmt.bindLong(4, value.session.toLong())
            stmt.bindLong(5, value.updateTime)
        }
    }

    private val clear = object : SharedSQLiteStatement(db) {
        override fun createQuery(): String = "DELETE FROM bratetia_key_value_cache"
    }

    private val clearSession = object : SharedSQLiteStatement(db) {
        override fun createQuery(): String = "DELETE FROM bratetia_key_value_cache WHERE is_session = ?"
    }

    override suspend fun insert(entity: GlobalDataEntity) = withContext(db.transactionExecutor.asCoroutineDispatcher()) {
        db.beginTransaction()
        try {
            insertion.insert(entity)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override suspend fun clearAll() = withContext(db.transactionExecutor.asCoroutineDispatcher()) {
        // The statement is acquired before the transaction and released in finally, after
        // endTransaction, so it returns to the pool even if the delete throws.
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

    override suspend fun clearBySession(session: Int) = withContext(db.transactionExecutor.asCoroutineDispatcher()) {
        val stmt = clearSession.acquire()
        // Bound before the transaction begins; with session 0, only rows whose is_session is 0 are
        // deleted.
        stmt.bindLong(1, session.toLong())
        db.beginTransaction()
        try {
            stmt.executeUpdateDelete()
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
            clearSession.release(stmt)
        }
    }

    /**
     * key is non-null here, so it binds with bindString and needs no NULL branch; only the first
     * matching row is mapped.
     */
    override suspend fun findByKeyAndSession(key: String, session: Int): GlobalDataEntity? = withContext(db.queryExecutor.asCoroutineDispatcher()) {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM bratetia_key_value_cache WHERE `key` = ? and is_session = ?", 2)
        query.bindString(1, key)
        query.bindLong(2, session.toLong())
        val cursor = DBUtil.query(db, query, false, null)
        try {
            if (!cursor.moveToFirst()) return@withContext null
            return@withContext GlobalDataEntity().apply {
                val id = CursorUtil.getColumnIndexOrThrow(cursor, "id")
                // Checking isNull first keeps a NULL id null, which getInt alone could not
                // express.
                this.id = if (cursor.isNull(id)) null else cursor.getInt(id)
                this.key = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "key"))
                this.value = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "value"))
                // is_session is read back as the Int that bind wrote, so a row round-trips with
                // the same session number.
                this.session = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "is_session"))
                this.updateTime = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "update_time"))
            }
        } finally {
            cursor.close()
            // The cursor is closed and the query returned to Room's pool on every path, including
            // the early null return.
            query.release()
        }
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
