/*
 * Reports an asynchronous outcome: success with a value, cancellation, or failure.
 */
package app.filetype

interface ResultCallback<T> {
    fun onSuccess(result: T)
    fun onCancel()
    fun onFailed(errorCode: Int = -1, reason: String?)
}
