/*
 * Narrows the parent's list to team and super-team sessions and replaces its header rows with an
 * emptiness signal. It also exposes the parent's LiveData under other names.
 */
package app.chat.recent

import androidx.lifecycle.MutableLiveData
import com.bratetia.module.chat.bean.AccountLevelState
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact

/**
 * The recent group sessions: the same list as [RecentContactsViewModel], team sessions only and
 * without header rows.
 */
class RecentSessionViewModel : RecentContactsViewModel() {

    val emptyLiveData = MutableLiveData(false)

    /**
     * These getters return the parent's own objects, so observing either name observes the same
     * data.
     */
    val recentListLiveData: MutableLiveData<List<RecentContact>>
        get() = recentContactsLiveData

    val accountLevelLiveData: MutableLiveData<AccountLevelState?>
        get() = accountLevelState

    override fun accept(contact: RecentContact): Boolean =
        contact.sessionType == SessionTypeEnum.Team || contact.sessionType == SessionTypeEnum.SUPER_TEAM

    override fun headerItems(): List<RecentContact> {
        // publish calls headerItems after sorting on every change, so emptiness is posted each
        // time the team list changes.
        emptyLiveData.postValue(recentContacts.isEmpty())
        return emptyList()
    }
}
