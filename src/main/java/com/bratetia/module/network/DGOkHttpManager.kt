/*
 * Builds OkHttp clients, with interceptors registered per client type before the clients are
 * built. Callers add interceptors under APP, BRIDGE or ALL and then ask for a client. Each client
 * gets 60-second connect, read and write timeouts, the interceptors for its type, the ALL
 * interceptors and, in debug builds, logging. Every request builds a new client, so interceptors
 * added afterwards reach only clients built later. The object also owns a persistent cookie store,
 * with helpers that clear it wholly or for one URI.
 */
package com.bratetia.module.network

import androidx.annotation.StringDef

import com.bratetia.library.base.FrameworkFacade

import shared.common.core.network.http.cookie.store.PersistentCookieStore
import app.common.utils.AppInfo

import java.net.CookieStore
import java.net.HttpCookie
import java.net.URI
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object DGOkHttpManager {

    @StringDef(
        Type.IGNORE_VERIFIER,
        Type.APP,
        Type.ALL,
        Type.BRIDGE
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type {
        companion object {
            /**
             * 忽略证书的OK
             */
            const val IGNORE_VERIFIER = "IGNORE_VERIFIER"

            /**
             * 主要访问原生能力，应用内接口
             */
            const val APP = "APP"

            /**
             * 给web使用的能力，一般为webview桥接
             */
            const val BRIDGE = "BRIDGE"

            /**
             * 对全部
             */
            const val ALL = "ALL"

        }
    }

    /**
     * 读 超时
     */
    private const val READ_TIMEOUT = 60000L

    /**
     * 写 超时
     */
    private const val WRITE_TIMEOUT = 60000L

    /**
     * 连接 超时
     */
    private const val CONNECT_TIMEOUT = 60000L

    const val HEADER_X_REQUEST_ID = "X-Request-ID"

    /**
     * Created when the object is first accessed, so the framework context provider must already be
     * available by then.
     */
    val javaNetCookieStore: CookieStore = PersistentCookieStore(FrameworkFacade.instance.getContextProvider().getContext())

    /**
     * [Type] 的拦截器集合
     */
    private val mInterceptorMap = hashMapOf<String, MutableList<Interceptor>>()

    private val mCertificateIgnoreList = mutableListOf<String>()

    fun addAppInterceptor(vararg interceptors: Interceptor) {
        addInterceptor(Type.APP, *interceptors)
    }

    fun addBridgeInterceptor(vararg interceptors: Interceptor) {
        addInterceptor(Type.BRIDGE, *interceptors)
    }

    fun addGlobalInterceptor(vararg interceptors: Interceptor) {
        addInterceptor(Type.ALL, *interceptors)
    }

    /**
     * Stores an empty list for the type even when no interceptors are passed, so
     * getInterceptorList later returns that stored list. Interceptors are appended in call order,
     * and duplicates are kept.
     */
    fun addInterceptor(@Type type: String, vararg interceptors: Interceptor) {
        var list = mInterceptorMap[type]
        if (list == null) {
            list = mutableListOf()
            mInterceptorMap[type] = list
        }
        if (interceptors.isNotEmpty()) {
            list.addAll(interceptors)
        }
    }

    fun appOkHttpClient(): OkHttpClient {
        return createOkHttpClient(Type.APP)
    }

    fun bridgeOkHttpClient(): OkHttpClient {
        return createOkHttpClient(Type.BRIDGE)
    }

    /**
     * Configures only the shared timeouts, the ALL interceptors and, in debug builds, body
     * logging; no type-specific list is added.
     */
    fun createCertificateIgnore(): OkHttpClient {

        val builder = OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)

        mInterceptorMap[Type.ALL]?.forEach {
            builder.addInterceptor(it)
        }

        if (AppInfo.isDebug()) {
            val loggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
            builder.addInterceptor(loggingInterceptor)
        }

        return builder.build()
    }

    /**
     * Interceptors run in the order they are added: first the type's own list, then the ALL list,
     * and debug logging last so it sees requests after the others have changed them. A type with
     * nothing registered, such as a base URL passed in from DGRetrofitClient.build, gets only the
     * ALL interceptors.
     */
    fun createOkHttpClient(@Type type: String): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)

        val interceptorList = mInterceptorMap[type]
        if (interceptorList != null && interceptorList.isNotEmpty()) {
            interceptorList.forEach {
                builder.addInterceptor(it)
            }
        }

        val allList = mInterceptorMap[Type.ALL]
        if (allList != null && allList.isNotEmpty()) {
            allList.forEach {
                builder.addInterceptor(it)
            }
        }

        if (AppInfo.isDebug()) {
            // For example, BRIDGE logs HEADERS only, while APP or any other type logs the full
            // BODY.
            var envList: HttpLoggingInterceptor.Level =
                if (type == Type.BRIDGE) HttpLoggingInterceptor.Level.HEADERS else HttpLoggingInterceptor.Level.BODY
            val loggingInterceptor = HttpLoggingInterceptor().setLevel(envList)
            builder.addInterceptor(loggingInterceptor)
        }
        return builder.build()
    }

    fun getInterceptorList(@Type type: String): MutableList<Interceptor> {
        // For an unregistered type this returns a new list that is not stored, so adding to it
        // registers nothing.
        return mInterceptorMap[type] ?: mutableListOf()
    }

    fun removeAllCookie() {
        javaNetCookieStore.removeAll()
    }

    /**
     * A null or empty url clears every cookie; otherwise each cookie that the store returns for
     * that URI is removed. URI.create throws IllegalArgumentException for a malformed string.
     */
    fun removeCookie(url: String? = null) {
        if (url.isNullOrEmpty()) {
            removeAllCookie()
        } else {
            val uri = URI.create(url)
            javaNetCookieStore.get(uri).forEach {
                javaNetCookieStore.remove(uri, it)
            }
        }
    }

    /**
     * Unlike the String overload, a null URI does nothing instead of clearing all cookies.
     */
    fun removeCookie(uri: URI?) {
        if (uri != null) {
            javaNetCookieStore.get(uri).forEach {
                javaNetCookieStore.remove(uri, it)
            }
        }
    }
}
