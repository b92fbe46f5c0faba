/*
 * Returns the BRIDGE_USER_AGENT_TAG meta-data string, read lazily on first call and then reused.
 */
package app.res

import base.util.meta.MetaDataReader

object UserAgent {
    private val userAgentProvider: String by lazy {
        MetaDataReader.getString("BRIDGE_USER_AGENT_TAG")
    }

    fun getUserAgent(): String {
        return userAgentProvider
    }
}
