/*
 * Searches teams and users through the NIM SDK by keyword and exposes each result set as a list of
 * SearchResultBean in its own LiveData. searchAll always searches teams, and searches users only
 * when not creating a chat room. Each successful callback builds a fresh list and posts it, so a
 * null SDK list becomes an empty list. Failures and exceptions post nothing and leave the previous
 * results in place.
 */
package app.search

import androidx.lifecycle.MutableLiveData
import com.bratetia.module.chat.bean.SearchResultBean
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import core.base.BaseViewModel

class ContactSearchViewModel : BaseViewModel() {

    val userResults = MutableLiveData<List<SearchResultBean>>()

    val teamResults = MutableLiveData<List<SearchResultBean>>()


    /**
     * True both before any team search has finished and after one returned no teams; isUserEmpty
     * behaves the same for users.
     */
    fun isTeamEmpty() = teamResults.value.isNullOrEmpty()

    fun isUserEmpty() = userResults.value.isNullOrEmpty()


    fun searchAll(keyword: String, isCreateChatRoom: Boolean) {
        searchTeams(keyword)
        if (!isCreateChatRoom) {
            searchUsers(keyword)
        }
    }

    fun searchTeams(keyword: String) {
        NIMClient.getService(TeamService::class.java)
            .searchTeamsByKeyword(keyword)
            .setCallback(object : RequestCallback<List<Team>> {
                override fun onSuccess(list: List<Team>?) {
                    val searchResults = mutableListOf<SearchResultBean>()
                    list?.forEach {
                        val result = SearchResultBean()
                        result.title = it.name
                        result.avatarUrl = it.icon
                        // Team results carry the team id as sessionId with the Team type, while
                        // user results carry the account with P2P, so a consumer can open either
                        // kind of session from the same bean.
                        result.sessionType = SessionTypeEnum.Team
                        result.sessionId = it.id
                        searchResults.add(result)
                    }
                    // postValue lets the callback publish from any thread; observers receive the
                    // list later on the main thread.
                    teamResults.postValue(searchResults)
                }

                override fun onFailed(code: Int) {
                }

                override fun onException(exception: Throwable?) {
                }

            })
    }

    fun searchUsers(keyword: String) {
        NIMClient.getService(UserService::class.java)
            .searchUserInfosByKeyword(keyword)
            .setCallback(object : RequestCallback<List<NimUserInfo>> {
                override fun onSuccess(list: List<NimUserInfo>?) {
                    val searchResults = mutableListOf<SearchResultBean>()
                    list?.forEach {
                        val result = SearchResultBean()
                        result.title = it.name
                        result.sessionId = it.account
                        result.avatarUrl = it.avatar
                        result.sessionType = SessionTypeEnum.P2P
                        searchResults.add(result)
                    }
                    userResults.postValue(searchResults)
                }

                override fun onFailed(code: Int) {
                }

                override fun onException(exception: Throwable?) {
                }

            })
    }
}
