/*
 * Declares what a web page container offers its callers: its navigation bar, URL loader and page
 * path, back and reload control, view capture, orientation and back-press state, and cookie and
 * cache handling.
 */
package app.res

import android.graphics.Bitmap
import android.os.Bundle
import com.bratetia.library.uikit.DGNavigationBar
import web.loader.UrlLoader

interface WebViewHost {
    fun getNavigationBar(): DGNavigationBar

    fun pagePath(): String?

    fun updateArguments(arguments: Bundle?)
    fun goBack(): Boolean

    fun reload(ignoreCache: Boolean)

    fun getUrlLoader(): UrlLoader?

    fun captureView(clearBackgroundColor: Boolean): Bitmap?
    fun isScreenOrientationState(): Boolean
    fun isAllowBackPressed(): Boolean
    fun clearCookie()
    fun syncCookieToNative(domains: MutableList<String>)
    fun clearCache(force: Boolean)

    companion object
}
