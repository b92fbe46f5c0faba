package app.cache.dao

class UserSessionDataRepository(private val dao: UserSessionDataDao) {
    suspend fun insert(entity: UserSessionDataEntity) {
        dao.insert(entity)
    }
    suspend fun clearAll() {
        dao.clearAll()
    }
    suspend fun findByHostAndKey(host: String, key: String?) : UserSessionDataEntity? {
        // The key argument is compared to the key column. Null becomes "" so the query can still
        // match.
        return dao.findByHostAndKey(host, key?:"")
    }

}
