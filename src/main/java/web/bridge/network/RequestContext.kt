/*
 * Supplies the session id, environment and launch-from code for a request.
 */
package web.bridge.network

interface RequestContext {
    fun getSessionId(): String?
    fun environment(): String
    fun getLaunchFromCode(): Int
}
