package app.cache.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface UserSessionDataDao {
    companion object

    @Insert
    suspend fun insert(entity: UserSessionDataEntity)

    @Query("DELETE FROM UserSessionDataEntity")
    suspend fun clearAll()

    /**
     * Filters on host and scope only. The key column is not checked.
     */
    @Query("SELECT * FROM UserSessionDataEntity WHERE host = :host AND scope = :scope")
    suspend fun findByHostAndKey(host: String?, scope: String?): UserSessionDataEntity?
}
