/*
 * Room access for UserSessionDataEntity rows: insert or replace, clear the whole table, and find
 * one row by host and key.
 */
package app.cache.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UserSessionDataDao {
    companion object

    /**
     * Conflicts are found on id, so a null id always inserts a new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: UserSessionDataEntity)

    @Query("DELETE FROM UserSessionDataEntity")
    suspend fun clearAll()

    /**
     * Filters on host and key; the scope column is not checked.
     */
    @Query("SELECT * FROM UserSessionDataEntity WHERE host = :host AND `key` = :key")
    suspend fun findByHostAndKey(host: String?, key: String?): UserSessionDataEntity?
}
