/*
 * Keeps login state only in ScopeStorage. logout, clearSession and reset wipe the user and global
 * session data, while the session and account lookups read global entries keyed by a fixed prefix
 * plus the app id. The six server-facing members throw UnsupportedOperationException carrying
 * their own name, so any call to them ends in that exception before storage is touched.
 */
package app.auth.client

import app.cache.dao.GlobalDataEntity
import app.cache.dao.UserLocalDataEntity
import app.cache.dao.UserSessionDataEntity

/**
 * AuthClient over the bridge's scoped storage: the session is the storage's session data, the
 * account of an app is kept as a global value under "account_<appId>".
 * The fetch/request members go to the auth server; nothing in the app calls them.
 */
class DefAuthClient(private val storage: ScopeStorage) : AuthClient {

    override fun fetchUserInfo(appId: String, uid: String, token: String, state: String): UserLocalDataEntity? =
        throw UnsupportedOperationException("fetchUserInfo")

    override fun fetchAuthState(appId: String, uid: String, state: String): UserSessionDataEntity? =
        throw UnsupportedOperationException("fetchAuthState")

    override fun requestAuth(appId: String, state: String, redirectUri: String, response_type: List<String>) =
        throw UnsupportedOperationException("requestAuth")

    override fun requestAuthWithScope(appId: String, state: String, scopes: String, response_type: String, redirectUri: List<String>) =
        throw UnsupportedOperationException("requestAuthWithScope")

    override fun cancelLogin(uid: String, state: String) = throw UnsupportedOperationException("cancelLogin")

    override fun requestDbAuth(appId: String, state: String) = throw UnsupportedOperationException("requestDbAuth")

    /**
     * Session data is cleared first, then the current uid is set to null; reset does the same
     * clearing but keeps the uid.
     */
    override fun logout() {
        clearSession()
        storage.setCurrentUid(null)
    }

    override fun clearSession() {
        storage.clearUserSessionData()
        storage.clearGlobalSessionData()
    }

    override fun reset() {
        clearSession()
    }

    override fun setCurrentUid(uid: String) = storage.setCurrentUid(uid)

    /**
     * Reads global session data under "session_<appId>", e.g. "session_a1" for appId "a1"; no
     * member of this class writes that key.
     */
    override fun fetchSessionInfo(appId: String): GlobalDataEntity? = storage.getGlobalSessionData("session_$appId")

    override fun fetchAccount(appId: String): GlobalDataEntity? = storage.getGlobalLocalData("account_$appId")

    /**
     * Writes the key fetchAccount reads, as a global local value: a null appId leaves just the
     * prefix "account_", and a null account is passed on as null.
     */
    override fun saveSession(appId: String?, account: String?) {
        storage.setGlobalLocalData("account_${appId ?: ""}", account)
    }
}
