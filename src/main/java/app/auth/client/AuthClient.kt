/*
 * Declares the auth client's operations on users, sessions and authorization requests; the ones
 * declaring InterruptedException may be interrupted while they wait.
 */
package app.auth.client

import app.cache.dao.GlobalDataEntity
import app.cache.dao.UserLocalDataEntity
import app.cache.dao.UserSessionDataEntity

interface AuthClient {

    @Throws(InterruptedException::class)
    fun fetchUserInfo(appId: String, uid: String, token: String, state: String): UserLocalDataEntity?

    @Throws(InterruptedException::class)
    fun fetchAuthState(appId: String, uid: String, state: String): UserSessionDataEntity?

    @Throws(InterruptedException::class)
    fun requestAuth(appId: String, state: String, redirectUri: String, response_type: List<String>)

    @Throws(InterruptedException::class)
    fun requestAuthWithScope(appId: String, state: String, scopes: String, response_type: String, redirectUri: List<String>)

    fun cancelLogin(uid: String, state: String)

    fun logout()

    fun clearSession()

    /**
     * Logout calls reset before the cookies are removed and the session is saved.
     */
    fun reset()

    fun requestDbAuth(appId: String, state: String)

    fun setCurrentUid(uid: String)

    @Throws(InterruptedException::class)
    fun fetchSessionInfo(appId: String): GlobalDataEntity?

    @Throws(InterruptedException::class)
    fun fetchAccount(appId: String): GlobalDataEntity?

    fun saveSession(appId: String?, account: String?)

}
