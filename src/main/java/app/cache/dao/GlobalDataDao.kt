/*
 * Room access for the GlobalDataEntity table: insert or replace, clear the whole table or one
 * session flag, and look up a row by key and session.
 */
package app.cache.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface GlobalDataDao {
    companion object

    /**
     * Only id is a primary key, so an entity with a null id always becomes a new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: GlobalDataEntity)

    @Query("DELETE FROM GlobalDataEntity")
    suspend fun clearAll()

    @Query("DELETE FROM GlobalDataEntity WHERE session = :session")
    suspend fun clearBySession(session: Int)

    @Query("SELECT * FROM GlobalDataEntity WHERE `key` = :key and session = :session")
    suspend fun findByKeyAndSession(key: String, session: Int): GlobalDataEntity?
}
