package app.cache.dao

class UserLocalDataRepository(private val dao: UserLocalDataDao) {

    suspend fun insert(entity: UserLocalDataEntity) {
        dao.insert(entity)
    }

    suspend fun clearAll() {
        dao.clearAll()
    }

    suspend fun deleteByHostOrScope(host: String?, scope: String?) {
        // A null or empty host deletes the rows whose uid column holds scope, across every host.
        if (host.isNullOrEmpty()) {
            dao.deleteByScope(scope)
        } else {
            // Null becomes "" because comparing with NULL would match no row.
            dao.deleteByHostAndUid(host, scope?: "")
        }
    }

    suspend fun findByKeyHostScope(key: String, host: String, scope: String) : UserLocalDataEntity? {
        return dao.findByKeyHostScope(key, host, scope)
    }

}
