/*
 * Keeps four kinds of keyed records (per-user session, per-user local, global local and global
 * session) in in-memory LRU caches backed by repositories. Setters read the existing row or start
 * a new entity, overwrite its fields, put it in the cache and persist it on an IO coroutine.
 * Getters check the cache first, fall back to a repository read and refill the cache. User records
 * are keyed by key plus host, and local ones also by a uid that defaults to the current uid. The
 * user getters hide a record unless its stored scope list admits the requesting domain, and scope
 * lists are stored as JSON array text.
 */
package app.auth.client

import android.text.TextUtils
import android.util.LruCache
import app.cache.dao.GlobalDataEntity
import app.cache.dao.GlobalDataRepository
import app.cache.dao.UserLocalDataEntity
import app.cache.dao.UserLocalDataRepository
import app.cache.dao.UserSessionDataEntity
import app.cache.dao.UserSessionDataRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONArray

class DefScopeStorage(

    private val globalDataRepository: GlobalDataRepository,
    private val userLocalRepository: UserLocalDataRepository,
    private val userSessionRepository: UserSessionDataRepository
) : ScopeStorage {

    /**
     * Fallback owner for user-local records when no scope or requester is given; setCurrentUid
     * keeps it non-empty by resetting it to "nobody".
     */
    private var currentUid = "nobody"

    /**
     * Without a sizeOf override, LruCache counts entries, so each cache holds up to 1024*1024
     * records before evicting the least recently used one. Cache keys mirror the repository
     * lookups: key_host for user session, key_host_uid for user local, and the plain key for both
     * global caches.
     */
    private val userSessionCache =
        LruCache<String, UserSessionDataEntity>(1024 * 1024)
    private val userLocalCache =
        LruCache<String, UserLocalDataEntity>(1024 * 1024)
    private val globalLocalCache =
        LruCache<String, GlobalDataEntity>(1024 * 1024)
    private val globalSessionCache =
        LruCache<String, GlobalDataEntity>(1024 * 1024)

    override fun setUserSessionData(key: String, domain: String?, host: String?, scope: List<String>?) {
        // A null host is stored as the empty string, so the cache key, the lookup and the saved
        // row all agree; e.g. key "t" with host null gives cache key "t_".
        val saveSource = host ?: ""
        val cacheKey = "${key}_${saveSource}"


        // Blocks the caller until the existing row is read, so an update reuses that entity
        // instead of creating a second one; a fresh entity is used only when none is found.
        val oldInfo: UserSessionDataEntity = runBlocking {
            withContext(Dispatchers.IO) {
                userSessionRepository.findByHostAndKey(saveSource, key) ?: UserSessionDataEntity()
            }
        }

        oldInfo.apply {
            this.key = key
            this.value = domain
            this.host = saveSource
            this.scope = serializeList(scope)
            updateTime = System.currentTimeMillis()
        }
        val logMessage = "UserSessionData set:${oldInfo}"

        // The cache is filled synchronously while the insert runs later on IO, so a get issued
        // right after this call is served from the cache.
        userSessionCache.put(cacheKey, oldInfo)
        GlobalScope.launch(Dispatchers.IO) {
            userSessionRepository.insert(oldInfo)
        }
    }

    @Synchronized
    override fun setUserLocalData(
        key: String,
        domain: String?,
        source: String?,
        scope: String?,
        scopeIds: List<String>?
    ) {
        // e.g. scope null, currentUid "u1", key "k" and source "s.com" give cache key "k_s.com_u1"
        // and store uid "u1".
        val customScope = if (scope.isNullOrEmpty()) currentUid else scope
        val saveSource = source ?: ""
        val cacheKey = "${key}_${saveSource}_$customScope"

        val oldInfo: UserLocalDataEntity = runBlocking {
            withContext(Dispatchers.IO) {
                userLocalRepository.findByKeyHostScope(key, saveSource, customScope) ?: UserLocalDataEntity()
            }
        }

        oldInfo.apply {
            this.key = key
            this.value = domain
            this.host = saveSource
            this.scope = serializeList(scopeIds)
            this.uid = customScope
            updateTime = System.currentTimeMillis()
        }
        val logMessage = "UserLocalData set:${oldInfo}"

        userLocalCache.put(cacheKey, oldInfo)
        GlobalScope.launch(Dispatchers.IO) {
            userLocalRepository.insert(oldInfo)
        }
    }

    override fun setGlobalLocalData(key: String, value: String?) {

        // Lookup, cache put and insert all run inside the coroutine, so this returns before the
        // value is visible to getGlobalLocalData. The session flag false and the value 0 mark the
        // local variant; setGlobalSessionData uses true and 1.
        GlobalScope.launch(Dispatchers.IO) {
            val oldInfo =
                globalDataRepository.findByKeyAndSession(key, false) ?: GlobalDataEntity()
            oldInfo.apply {
                this.value = value
                this.key = key
                session = 0
                updateTime = System.currentTimeMillis()
            }
            val logMessage = "GlobalLocalData set:${oldInfo}"
            globalLocalCache.put(key, oldInfo)
            globalDataRepository.insert(oldInfo)

        }



    }

    override fun setGlobalSessionData(key: String, value: String?) {
        GlobalScope.launch(Dispatchers.IO) {

            val oldInfo =
                globalDataRepository.findByKeyAndSession(key, true) ?: GlobalDataEntity()
            oldInfo.apply {
                this.value = value
                this.key = key
                this.session = 1
                updateTime = System.currentTimeMillis()
            }
            globalSessionCache.put(key, oldInfo)
            globalDataRepository.insert(oldInfo)
        }
    }


    override fun setCurrentUid(uid: String?) {
        currentUid = if (uid.isNullOrEmpty()) "nobody" else uid
    }

    override fun getUserLocalData(
        key: String,
        domain: String?,
        requester: String?,
        source: String?
    ): UserLocalDataEntity? {
        // The lookup host is source when it is given, otherwise domain. e.g. domain "a.com",
        // source null, requester null and currentUid "nobody" give cache key "key_a.com_nobody".
        val ss = if (source.isNullOrEmpty()) {
            domain ?: ""
        } else {
            source
        }
        val us = if (requester.isNullOrEmpty()) {
            currentUid
        } else {
            requester
        }
        val cacheKey = "${key}_${ss}_${us}"
        var scopeResult: UserLocalDataEntity? = userLocalCache.get(cacheKey)
        var temp: UserLocalDataEntity? = null

        if (scopeResult == null) {
            scopeResult = runBlocking {
                withContext(Dispatchers.IO) {
                    userLocalRepository.findByKeyHostScope(key, ss, us)
                }
            }
        }


        // A found record is cached even when it is hidden below, so visibility is rechecked on
        // every call. When source was empty, ss equals a non-null domain, so the record is always
        // returned.
        if (scopeResult != null) {
            val scopes: List<String>? = parseStringList(scopeResult.scope)
            userLocalCache.put(cacheKey, scopeResult)
            val logMessage = "UserLocalData get:${scopeResult} 作用域:${scopes}, 当前域名$domain"
            // Visible when no scope is stored, the requesting domain is listed, or it is the owning host
            if (scopes.isNullOrEmpty() || scopes.contains(domain) || TextUtils.equals(domain, ss)) {
                temp = scopeResult
            }
        }

        return temp
    }


    /**
     * Runs on the default dispatcher, not IO; the cache and the table are cleared asynchronously
     * after this returns.
     */
    override fun clearUserLocalData() {
        GlobalScope.launch {
            userLocalCache.evictAll()
            userLocalRepository.clearAll()
        }
    }

    override fun clearGlobalSessionData() {
        GlobalScope.launch {
            globalSessionCache.evictAll()
            globalDataRepository.clearBySession(true)
        }
    }

    override fun clearUserSessionData() {
        GlobalScope.launch {
            userSessionCache.evictAll()
            userSessionRepository.clearAll()
        }
    }


    override fun removeUserLocalData(host: String?, uid: String?) {
        GlobalScope.launch(Dispatchers.IO) {
            // An empty or null uid falls back to currentUid, and a null host becomes empty.
            val pUid = uid?.ifEmpty { currentUid } ?: currentUid
            val pHost = host ?: ""

            // The whole cache is evicted because its string keys cannot be filtered by host or
            // uid, so later gets reload surviving rows from the repository.
            userLocalCache.evictAll()
            if (pUid.isEmpty() && pHost.isEmpty()) {
                userLocalRepository.clearAll()
            } else {
                userLocalRepository.deleteByHostOrScope(pHost, pUid)
            }
        }
    }

    override fun getUserSessionData(key: String, domain: String?, source: String?): UserSessionDataEntity? {
        val ss = if (source.isNullOrEmpty()) {
            domain ?: ""
        } else {
            source
        }
        // Session records have no uid part, so the key is key_host, which matches
        // setUserSessionData.
        val cacheKey = "${key}_${ss}"
        var scopeResult: UserSessionDataEntity? = userSessionCache.get(cacheKey)

        if (scopeResult == null) {
            scopeResult = runBlocking {
                withContext(Dispatchers.IO) {
                    userSessionRepository.findByHostAndKey(ss, key)
                }
            }
        }

        var temp: UserSessionDataEntity? = null

        if (scopeResult != null) {
            val scopes: List<String>? = parseStringList(scopeResult.scope)
            userSessionCache.put(cacheKey, scopeResult)
            val logMessage = "UserSessionData get:${scopeResult} 作用域:${scopes}, 当前域名$domain"
            if (scopes.isNullOrEmpty() || scopes.contains(domain) || TextUtils.equals(domain, ss)) {
                temp = scopeResult
            }
        }

        return temp
    }


    override fun getGlobalLocalData(key: String): GlobalDataEntity? {
        // Only non-null results are cached, so a missing key reaches the repository on every call.
        return globalLocalCache.get(key) ?: runBlocking {
            withContext(Dispatchers.IO) {
                val oldInfo =
                    globalDataRepository.findByKeyAndSession(key, false)
                if (oldInfo != null) {
                    globalLocalCache.put(key, oldInfo)
                }
                oldInfo
            }
        }
    }

    override fun getGlobalSessionData(key: String): GlobalDataEntity? {
        return globalSessionCache.get(key) ?: runBlocking {
            withContext(Dispatchers.IO) {
                val oldInfo =
                    globalDataRepository.findByKeyAndSession(key, true)
                if (oldInfo != null) {
                    globalSessionCache.put(key, oldInfo)
                }
                oldInfo
            }
        }
    }

    
    /**
     * Turns the list into JSON array text such as ["a","b"]; if JSONArray construction throws,
     * null is returned.
     */
    fun serializeList(list: List<String>?): String? {
        var result: String? = null
        try {
            val jsonArray = JSONArray(list)
            result = jsonArray.toString()
        } catch (e: Exception) {

        }
        return result
    }

    /**
     * Reads back text written by serializeList. Any parse failure yields null, while "[]" yields
     * an empty list, and in the getters both make a record visible to every domain. optString
     * turns elements that are not strings into their string form.
     */
    fun parseStringList(string: String?): List<String>? {
        var result: MutableList<String>? = null
        try {
            val jsonArray = JSONArray(string)
            result = mutableListOf()
            var i = 0
            val size = jsonArray.length()
            while (i < size) {
                val e = jsonArray.optString(i)
                result.add(e)
                i++
            }
        } catch (e: Exception) {
            result = null
        }
        return result
    }
}
