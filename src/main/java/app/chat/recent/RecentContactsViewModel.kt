/*
 * Keeps a sorted list of recent sessions for a list screen and republishes it, with header rows in
 * front, whenever the SDK reports a change. loadAfterInit fills the list, and until that query
 * succeeds the recent-contact observer drops its updates. Every change goes through publish, which
 * re-sorts and posts the header rows plus the sessions to recentContactsLiveData. Login,
 * account-info and system-letter calls only post their outcome into the other LiveData fields.
 */
package app.chat.recent

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.chat.ImManager
import app.chat.message.MessageUtils
import com.bratetia.module.chat.bean.AccountLevelState
import com.bratetia.module.chat.bean.DGIMSystemMessageList
import com.bratetia.module.chat.bean.DGIMUserInfo
import com.bratetia.module.chat.bean.InviteGroupItemBean
import com.bratetia.module.chat.bean.RecentSearchItemBean
import com.bratetia.module.network.biz.BizCallback
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.ResponseCode
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import core.base.BaseViewModel

/**
 * The recent-session list: loads the sessions once the account may chat, keeps them up to date
 * from the SDK's recent-contact observers (stick-top sessions first, then newest first), logs in,
 * and reads the account level and the system letters from the business server.
 */
open class RecentContactsViewModel : BaseViewModel() {

    /**
     * refreshingLiveData is true only while queryRecentContacts is pending; showLoadingLiveData is
     * true only while login is pending.
     */
    val refreshingLiveData = MutableLiveData(false)
    val showLoadingLiveData = MutableLiveData(false)
    /**
     * Holds the text of the last failure, which is null when the failure came without an
     * exception; a successful login also posts null.
     */
    val errorMsgLiveData = MutableLiveData<String?>()
    val recentContactsLiveData = MutableLiveData<List<RecentContact>>()
    val accountLevelState = MutableLiveData<AccountLevelState?>()
    val systemMessages = MutableLiveData<List<DGIMSystemMessageList.MessageEntity>?>()

    /** The sessions as last loaded, without the search and invite rows. */
    val recentContacts = mutableListOf<RecentContact>()

    /**
     * A single instance is kept, so the unread count set on it survives every publish; headerItems
     * shows it only while that count is above zero.
     */
    private val inviteItem = InviteGroupItemBean()
    /**
     * Set only after the first successful query. Before that, recentObserver ignores every change;
     * after it, loadAfterInit skips the query unless forced.
     */
    private var loaded = false

    /**
     * Merges changed sessions by contactId and sessionType: a known session is replaced in place,
     * and an unknown one is added only when accept lets it in. Example: a change for team T not
     * yet listed is appended, then publish sorts it into place.
     */
    private val recentObserver = Observer<List<RecentContact>> { changed ->
        if (!loaded) return@Observer
        changed.forEach { contact ->
            val index = recentContacts.indexOfFirst {
                it.contactId == contact.contactId && it.sessionType == contact.sessionType
            }
            if (index >= 0) recentContacts[index] = contact
            if (index < 0 && accept(contact)) recentContacts.add(contact)
        }
        publish()
    }

    /**
     * Removes every entry with the deleted session's id and type, even before the first load, then
     * republishes.
     */
    private val deletedObserver = Observer<RecentContact> { deleted ->
        recentContacts.removeAll { it.contactId == deleted.contactId && it.sessionType == deleted.sessionType }
        publish()
    }

    /**
     * For each received message that mentions this account or everyone, flags the recent contact
     * of its session with ait_me. markAtMe returns at once on a null contact.
     */
    private val receiveObserver = Observer<List<IMMessage>> { messages ->
        messages.filter { MessageUtils.isAboutMe(it) }.forEach {
            MessageUtils.markAtMe(NIMClient.getService(MsgService::class.java).queryRecentContact(it.sessionId, it.sessionType))
        }
    }

    /** Which sessions this list shows. */
    protected open fun accept(contact: RecentContact): Boolean = true

    /** Rows shown above the sessions. */
    protected open fun headerItems(): List<RecentContact> =
        if (inviteItem.unreadCount > 0) listOf(RecentSearchItemBean(), inviteItem) else listOf(RecentSearchItemBean())

    /**
     * Pass true to register and false to unregister. The same three observer instances are passed
     * both times, so false undoes an earlier true; onCleared calls this with false.
     */
    fun registerObservers(register: Boolean) {
        val service = NIMClient.getService(MsgServiceObserve::class.java)
        service.observeRecentContact(recentObserver, register)
        service.observeRecentContactDeleted(deletedObserver, register)
        service.observeReceiveMessage(receiveObserver, register)
    }

    /** Loads the sessions when the account level allows chatting (or reloads when forced). */
    fun loadAfterInit(force: Boolean) {
        // A failed query leaves loaded false, so the next call queries again even without force.
        if (loaded && !force) return
        refreshingLiveData.postValue(true)
        NIMClient.getService(MsgService::class.java).queryRecentContacts()
            .setCallback(object : RequestCallbackWrapper<List<RecentContact>>() {
                override fun onResult(code: Int, result: List<RecentContact>?, exception: Throwable?) {
                    refreshingLiveData.postValue(false)
                    // A non-success code or a null list leaves the previous list untouched and
                    // reports the exception's message, which is null when no exception came.
                    if (code != ResponseCode.RES_SUCCESS || result == null) {
                        errorMsgLiveData.postValue(exception?.message)
                        return
                    }
                    loaded = true
                    // Clearing before filling makes a forced reload replace the list instead of
                    // appending duplicates.
                    recentContacts.clear()
                    recentContacts.addAll(result.filter { accept(it) })
                    publish()
                }
            })
    }

    /**
     * Another name for loadAfterInit, with the same force rule.
     */
    fun loadWhenReady(force: Boolean) = loadAfterInit(force)

    private fun publish() {
        val service = NIMClient.getService(MsgService::class.java)
        // compareByDescending on a Boolean puts stick-top sessions (true) first, and within each
        // group the later time comes first. Example: pinned A at time 100 and unpinned B at 300
        // and C at 200 give A, B, C.
        recentContacts.sortWith(compareByDescending<RecentContact> {
            service.isStickTopSession(it.contactId, it.sessionType)
        }.thenByDescending { it.time })
        // A new list is posted each time, header rows first, so observers never hold the mutable
        // recentContacts itself.
        recentContactsLiveData.postValue(headerItems() + recentContacts)
    }

    fun deleteSession(contact: RecentContact) {
        val service = NIMClient.getService(MsgService::class.java)
        // Deletes the session entry and its local history, then drops the entry from the list at
        // once; if the deleted observer also fires, its removeAll has nothing left to match.
        service.deleteRecentContact(contact)
        service.clearChattingHistory(contact.contactId, contact.sessionType)
        recentContacts.remove(contact)
        publish()
    }

    fun clearTeamInviteUnread() {
        // Zero hides the invite row, and the publish that follows applies it at once.
        inviteItem.unreadCount = 0
        publish()
    }

    fun login() {
        showLoadingLiveData.postValue(true)
        // Every outcome turns the loading flag off; only success clears the error and posts a
        // fresh AccountLevelState.
        ImManager.login(object : RequestCallback<LoginInfo> {
            override fun onSuccess(param: LoginInfo?) {
                showLoadingLiveData.postValue(false)
                errorMsgLiveData.postValue(null)
                accountLevelState.postValue(AccountLevelState())
            }

            override fun onFailed(code: Int) {
                showLoadingLiveData.postValue(false)
                // The posted text carries the failure code in parentheses.
                errorMsgLiveData.postValue("登录失败($code)")
            }

            override fun onException(exception: Throwable?) {
                showLoadingLiveData.postValue(false)
                errorMsgLiveData.postValue(exception?.message)
            }
        })
    }

    /** Reads this account's info; an account the server knows may chat. */
    fun observeAccountInfo(owner: LifecycleOwner) {
        // Without an account, a state is posted only when ImManager reports that no login is
        // needed; otherwise nothing is posted.
        val account = ImManager.account ?: run {
            if (!ImManager.needsLogin()) accountLevelState.postValue(AccountLevelState())
            return
        }
        // Success and failure both post a fresh AccountLevelState, so the observer gets a state
        // either way; on failure, super.onFailed runs its own handling first.
        ImManager.remoteService.accountInfo(mapOf("imid" to account)).enqueue(object : BizCallback<DGIMUserInfo>() {
            override fun onSuccess(t: DGIMUserInfo?) {
                accountLevelState.postValue(AccountLevelState())
            }

            override fun onFailed(errorCode: Int, errorMsg: String?) {
                super.onFailed(errorCode, errorMsg)
                accountLevelState.postValue(AccountLevelState())
            }
        })
    }

    /**
     * Another name for observeAccountInfo.
     */
    fun observeAccountLevel(owner: LifecycleOwner) = observeAccountInfo(owner)

    /** The newest system letters, from the configured url when there is one. */
    fun loadSystemMessages() {
        val url = ImManager.getSysMsgApiUrl()
        // An empty or missing configured url falls back to the paged request for the current
        // account, which sends an empty account when there is none.
        val call = if (url.isNullOrEmpty()) {
            ImManager.remoteService.systemMessages(1, 2, "app", ImManager.account ?: "")
        } else {
            ImManager.remoteService.systemMessagesByUrl(url)
        }
        call.enqueue(object : BizCallback<DGIMSystemMessageList>() {
            override fun onSuccess(t: DGIMSystemMessageList?) {
                // Posts null when the body or its list is null.
                systemMessages.postValue(t?.list)
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        // Unregisters the three observers so the SDK no longer calls into a cleared view model.
        registerObservers(false)
    }
}
