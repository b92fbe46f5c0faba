/*
 * Declares the storage that DefAuthClient works on: user local data, user session data and global
 * data, each kind with its own setters, getters or clears, plus a current uid. Global entries are
 * plain key and string value pairs. User entries take a domain and source, and for writes a scope,
 * and the getters take the domain and source again.
 */
package app.auth.client

import app.cache.dao.GlobalDataEntity
import app.cache.dao.UserLocalDataEntity
import app.cache.dao.UserSessionDataEntity

/**
 * Scoped bridge storage: global values (open to every page) and per-page local and session values,
 * implemented by [DefScopeStorage] and reached through KvStore.globalData().
 */
interface ScopeStorage {

    fun setUserSessionData(key: String, domain: String?, host: String?, scope: List<String>?)

    fun setUserLocalData(key: String, domain: String?, source: String?, scope: String?, scopeIds: List<String>?)

    fun setGlobalLocalData(key: String, value: String?)

    fun setGlobalSessionData(key: String, value: String?)

    /**
     * Accepts null; DefAuthClient.logout passes null so that no uid is current.
     */
    fun setCurrentUid(uid: String?)

    fun getUserLocalData(key: String, domain: String?, requester: String?, source: String?): UserLocalDataEntity?

    fun clearUserLocalData()

    fun clearGlobalSessionData()

    fun clearUserSessionData()

    fun removeUserLocalData(host: String?, uid: String?)

    fun getUserSessionData(key: String, domain: String?, source: String?): UserSessionDataEntity?

    fun getGlobalLocalData(key: String): GlobalDataEntity?

    fun getGlobalSessionData(key: String): GlobalDataEntity?
}
