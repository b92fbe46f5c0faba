/*
 * Caches DGIMUserInfo records per user in a memory map, backed by a key-value store that is scoped
 * to the signed-in IM account, and fetches missing records from the remote accountInfo service.
 * Reads check memory first and then storage. Remote results go through addOrUpdateUsers, which
 * fills memory at once, persists on the main thread and can notify the UI kit's user-info
 * observers. Concurrent fetches for one account share a single request: the first call registers a
 * waiting list, later calls append to it, and the list is drained and removed when the request
 * ends.
 */
package com.bratetia.module.chat.uikit.impl.cache

import com.bratetia.module.chat.bean.DGIMUserInfo
import com.bratetia.module.chat.uikit.impl.NimUIKitImpl
import com.bratetia.module.network.biz.BizCallback
import com.netease.nimlib.sdk.RequestCallback
import app.chat.ImManager
import data.storage.KvStore
import app.common.thread.MainThreadExecutor
import java.util.concurrent.ConcurrentHashMap

object DGUserExtensionCache {

    /**
     * A present key means a request for that account is in flight. The list holds callbacks from
     * callers that arrived after the first one; the first caller's callback is held by the request
     * closure instead.
     */
    private val mRequestCallbackCache =
        ConcurrentHashMap<String, MutableList<RequestCallback<DGIMUserInfo>>?>()

    private val mDGIMUserInfoCache =
        ConcurrentHashMap<String, DGIMUserInfo>()

    /**
     * The store is opened on every call, so its name follows the current ImManager.account; with
     * no account it uses the "none" suffix.
     */
    fun storage() = KvStore.store.open("dg_im_user_data_" + (ImManager.account ?: "none"))

    fun getUserExtension(account: String?): DGIMUserInfo? {
        account ?: return null
        // A storage hit is copied into memory so the next lookup skips the store. A miss in both
        // places returns null and makes no network call.
        val result = mDGIMUserInfoCache[account] ?: storage().getParcelable(
            account, DGIMUserInfo::class.java
        )?.also {
            mDGIMUserInfoCache[account] = it
        }
        return result
    }

    /**
     * @param accounts 获取远程 用户信息
     * */
    fun getUserExtensionFormRemote(
        accounts: List<String?>?,
        notifyChange: Boolean = true,
        callback: RequestCallback<List<DGIMUserInfo>?>? = null,
    ) {
        if (accounts.isNullOrEmpty()) {
            callback?.onFailed(414)
            return
        }
        // 所有账号都返回后，回调已获取到的用户信息
        var count = accounts.size
        val result = mutableListOf<DGIMUserInfo>()
        accounts.forEach {
            val realCallback = object : RequestCallback<DGIMUserInfo> {
                override fun onSuccess(param: DGIMUserInfo) {
                    count--
                    result.add(param)
                    if (count == 0) {
                        callback?.onSuccess(result)
                    }
                }

                override fun onFailed(code: Int) {
                    count--
                    if (count == 0) {
                        callback?.onSuccess(result)
                    }
                }

                override fun onException(exception: Throwable?) {
                    count--
                    if (count == 0) {
                        callback?.onSuccess(result)
                    }
                }
            }
            getUserExtensionFormRemote(it, notifyChange, realCallback)
        }
    }


    fun getUserExtensionFormRemote(
        account: String?,
        notifyChange: Boolean = true,
        callback: RequestCallback<DGIMUserInfo>? = null,
    ) {
        if (account.isNullOrEmpty()) {
            callback?.onFailed(414)
            return
        }
        // 该账号已有请求在进行中，排队等待结果
        mRequestCallbackCache[account]?.let {
            if (callback != null) {
                it.add(callback)
            }
            return
        }
        // Registering an empty list marks the account as in flight before the request is enqueued,
        // so overlapping calls queue instead of sending duplicates.
        mRequestCallbackCache[account] = mutableListOf<RequestCallback<DGIMUserInfo>>()
        ImManager.remoteService.accountInfo(
            mapOf(
                "imid" to account
            )
        ).enqueue(object : BizCallback<DGIMUserInfo>() {
            override fun onFailed(code: Int, message: String) {
                super.onFailed(code, message)
                callback?.onFailed(code)
                mRequestCallbackCache[account]?.forEach {
                    it.onFailed(code)
                }
                // Dropping the entry lets the next call for this account start a fresh request.
                mRequestCallbackCache.remove(account)
            }

            override fun onSuccess(userInfo: DGIMUserInfo) {
                // The cache is updated before any callback runs, so callbacks that call
                // getUserExtension see the new value.
                addOrUpdateUsers(userInfo, notifyChange)
                callback?.onSuccess(userInfo)
                mRequestCallbackCache[account]?.forEach {
                    it.onSuccess(userInfo)
                }
                mRequestCallbackCache.remove(account)
            }
        })
    }

    private fun getAccounts(userExtensions: List<DGIMUserInfo>?): List<String> =
        arrayListOf<String>().apply {
            userExtensions?.forEach {
                add(it.imid ?: return@forEach)
            }
        }


    private fun addOrUpdateUsers(usersExtension: DGIMUserInfo, notify: Boolean) {
        addOrUpdateUsers(listOf(usersExtension), notifyChange = notify)
    }

    private fun addOrUpdateUsers(
        usersExtension: List<DGIMUserInfo>?,
        notifyChange: Boolean = false,
    ) {
        usersExtension?.forEach { value ->
            val account = value.imid ?: return@forEach
            mDGIMUserInfoCache[account] = value

            MainThreadExecutor.post {
                storage().putParcelable(account, value)
            }
        }
        val accounts = getAccounts(usersExtension)
        if (accounts.isNotEmpty() && notifyChange) {
            NimUIKitImpl.getUserInfoObservable().notifyUserInfoChanged(
                accounts
            )
        }
    }
}
