/*
 * Keeps extra member data (DGIMUserInfo) per team or session in two layers: an in-memory map for
 * the whole process and a KeyValueStore for each team. getUserExtension reads only these local
 * layers and fills memory from storage on a miss. getUserExtensionFormRemote fetches from the
 * server and writes the result to both layers. Remote requests for the same team and account that
 * overlap are merged: the first call starts the request, and later callers wait in a shared
 * callback list until it completes.
 */
package com.bratetia.module.chat.uikit.impl.cache

import data.storage.KvStore
import keyvalue.KeyValueStore
import app.common.thread.MainThreadExecutor
import app.chat.ImManager
import com.bratetia.module.chat.bean.DGIMUserInfo
import com.bratetia.module.chat.uikit.api.NimUIKit
import com.bratetia.module.network.biz.BizCallback
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import java.util.concurrent.ConcurrentHashMap

object DGMemberExtensionCache {

    /**
     * Maps team id to a map of imid to member info; only the outer map is concurrent.
     */
    private val mDGIMUserInfoCache = ConcurrentHashMap<String, MutableMap<String, DGIMUserInfo>>()

    // Callbacks waiting for a pending remote request, by team id and account id
    private val mRequestCallbackCache = ConcurrentHashMap<String, MutableMap<String, MutableList<RequestCallback<DGIMUserInfo>>>>()

    fun storage(teamId: String, type: SessionTypeEnum = SessionTypeEnum.Team): KeyValueStore {
        // There is one store per signed-in account, team and session type, so data of different
        // accounts does not mix; with no account, the key uses "none".
        return KvStore.Companion.getStore("dg_im_user_data_${ImManager.account?:"none"}_${teamId}${type.value}")
    }


    //region add
    private fun addOrUpdateUsers(user: DGIMUserInfo, teamId: String, type: SessionTypeEnum = SessionTypeEnum.Team, enableNotify: Boolean) {
        addOrUpdateUsers(listOf(user), teamId, type, enableNotify)
    }

    private fun addOrUpdateUsers(users: List<DGIMUserInfo>?, teamId: String, type: SessionTypeEnum = SessionTypeEnum.Team, enableNotify: Boolean = false) {
        users?.forEach {
            // Users without an imid are skipped, since the imid is the key in both layers.
            val imid = it.imid ?: return@forEach
            mDGIMUserInfoCache.getOrPut(teamId) { mutableMapOf() }[imid] = it
            // The memory entry is updated at once; the store write is handed to
            // MainThreadExecutor, so it may happen later.
            MainThreadExecutor.execute {
                storage(teamId, type).putParcelable(
                    imid,
                    it
                )
            }
        }

        // Observers are told only when notifying is asked for and at least one user has an imid;
        // the whole list is passed on.
        if (getAccounts(users).isNotEmpty() && enableNotify) {
            NimUIKit.getTeamChangedObservable().notifyTeamMemberExtensionUpdate(users)
        }
    }

    //endregion

    //region get
    fun getUserExtension(imid: String?, teamId: String, type: SessionTypeEnum = SessionTypeEnum.Team): DGIMUserInfo? {
        imid ?: return null
        var user =
            mDGIMUserInfoCache[teamId]?.get(imid)
        // On a memory miss the store is read, and a hit is copied into memory so the next lookup
        // skips storage.
        if (user == null) {
            user = storage(teamId, type).getParcelable(
                imid,
                DGIMUserInfo::class.java
            )
            if (user != null) {
                mDGIMUserInfoCache.getOrPut(teamId) { mutableMapOf() }[imid] = user
            }
        }
        return user
    }

    fun getUserExtension(imid: List<String?>?, teamId: String, type: SessionTypeEnum = SessionTypeEnum.Team): List<DGIMUserInfo> {
        val items = arrayListOf<DGIMUserInfo>()
        // Null ids and ids found in neither layer are left out, so the result can be shorter than
        // the input but keeps its order.
        imid?.forEach {
            items.add(
                getUserExtension(
                    it,
                    teamId,
                    type
                ) ?: return@forEach
            )
        }
        return items
    }
    //endregion


    //region getFormRemote
    fun getUserExtensionFormRemote(accountId: String?, teamId: String, type: SessionTypeEnum = SessionTypeEnum.Team, notify: Boolean = true, callback: RequestCallback<DGIMUserInfo>? = null) {
        if (accountId.isNullOrEmpty()) {
            callback?.onFailed(414)
            return
        }

        val userMap = mRequestCallbackCache.getOrPut(teamId) { mutableMapOf() }

        // Any entry, even an empty list, means a request is in flight; this caller joins it
        // instead of sending another. A null callback joins nothing.
        if(userMap[accountId] != null){
            callback?.run {
                userMap[accountId]?.add(this)
            }
            return
        }else{
            // The first caller's callback is invoked directly when the request completes.
            userMap[accountId] = arrayListOf()
        }

        ImManager.remoteService.accountInfo(
            mapOf(
                "imid" to accountId,
                "groupId" to teamId
            )
        ).enqueue(object : BizCallback<DGIMUserInfo>() {
            override fun onSuccess(result: DGIMUserInfo) {
                // The result is cached, and announced if notify is set, before any caller is
                // called back, so callbacks can read it through getUserExtension.
                addOrUpdateUsers(result, teamId, type, notify)
                callback?.onSuccess(result)
                mRequestCallbackCache[teamId]?.get(accountId)?.forEach {
                    it.onSuccess(result)
                }
                // Removing the entry ends the merge window: the next call for this account sends a
                // new request.
                mRequestCallbackCache[teamId]?.remove(accountId)
            }

            override fun onFailed(code: Int, msg: String) {
                super.onFailed(code, msg)
                callback?.onFailed(code)
                mRequestCallbackCache[teamId]?.get(accountId)?.forEach {
                    it.onFailed(code)
                }
                mRequestCallbackCache[teamId]?.remove(accountId)
            }
        })
    }

    fun getUserExtensionFormRemote(imid: List<String?>?, teamId: String, type: SessionTypeEnum = SessionTypeEnum.Team, notify: Boolean = true, callback: RequestCallback<List<DGIMUserInfo>>? = null) {
        if (imid.isNullOrEmpty()) {
            callback?.onFailed(414)
            return
        }

        // Completes once every id has answered, success or not, and always reports through
        // onSuccess with whatever was found. Example: ["a", "", "b"] sets the count to 3; "" fails
        // at once with 414, leaving 2; when a and b succeed, the callback gets a list of two.
        var totalCount = imid.size
        val resultList = arrayListOf<DGIMUserInfo>()
        imid.forEach {
            getUserExtensionFormRemote(it, teamId, type, notify, object : RequestCallback<DGIMUserInfo> {
                override fun onSuccess(param: DGIMUserInfo) {
                    totalCount--
                    resultList.add(param)
                    if (totalCount == 0)
                        callback?.onSuccess(resultList)
                }

                // Failures only lower the count, so a batch that fails entirely gives an empty
                // list, not onFailed.
                override fun onFailed(code: Int) {
                    totalCount--
                    if (totalCount == 0)
                        callback?.onSuccess(resultList)
                }

                override fun onException(exception: Throwable?) {
                    totalCount--
                    if (totalCount == 0)
                        callback?.onSuccess(resultList)
                }
            })
        }
    }
    //endregion

    private fun getAccounts(items: List<DGIMUserInfo>?): List<String> {
        // Collects the non-null imids; addOrUpdateUsers uses this only to check that at least one
        // exists.
        val accounts: MutableList<String> = ArrayList()
        if (items != null) {
            for (item in items) {
                accounts.add(item.imid ?: continue)
            }
        }
        return accounts
    }

}
