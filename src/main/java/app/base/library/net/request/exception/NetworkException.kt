package app.base.library.net.request.exception

/**
 * A failed request: the HTTP status (or an error code when no response came) and its message.
 */
class NetworkException(val code: Int, override val message: String) : Exception(message)
