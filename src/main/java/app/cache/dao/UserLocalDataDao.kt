/*
 * Room access for UserLocalDataEntity rows: insert or replace, clear the table, delete by user or
 * by host and user, and find one row by key, host and user.
 */
package app.cache.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UserLocalDataDao {
    companion object

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: UserLocalDataEntity)

    @Query("DELETE FROM UserLocalDataEntity")
    suspend fun clearAll()

    /**
     * The scope argument filters the uid column, and an SQL comparison with null never matches, so
     * a null scope deletes nothing.
     */
    @Query("DELETE FROM UserLocalDataEntity WHERE uid = :scope")
    suspend fun deleteByScope(scope: String?)

    @Query("DELETE FROM UserLocalDataEntity WHERE host = :host and uid = :uid")
    suspend fun deleteByHostAndUid(host: String?, uid: String?)

    /**
     * Here too scope is matched against uid, not the scope column.
     */
    @Query("SELECT * FROM UserLocalDataEntity WHERE `key` = :key and host = :host and uid = :scope")
    suspend fun findByKeyHostScope(key: String?, host: String?, scope: String?): UserLocalDataEntity?
}
