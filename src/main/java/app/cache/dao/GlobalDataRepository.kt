/*
 * Wraps GlobalDataDao in suspend calls that take the session flag as a Boolean and turn true into
 * 1 and false into 0 before querying.
 */
package app.cache.dao

class GlobalDataRepository(private val dao: GlobalDataDao) {
    suspend fun insert(entity: GlobalDataEntity) {
        dao.insert(entity)
    }
    suspend fun clearAll() {
        dao.clearAll()
    }
    suspend fun clearBySession(session: Boolean) {
        dao.clearBySession(if (session) 1 else 0)
    }
    suspend fun findByKeyAndSession(key: String, session: Boolean) : GlobalDataEntity? {
        return dao.findByKeyAndSession(key, if (session) 1 else 0)
    }

}
