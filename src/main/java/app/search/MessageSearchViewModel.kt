/*
 * Searches messages within one session for a keyword and publishes the hits, in descending order,
 * to messages. setSession must be called first: without a session id and type, search only clears
 * lastKeyword and returns. lastKeyword holds the keyword only when a search came back empty, so
 * the UI can tell an empty result apart from a blank query.
 */
package app.search

import androidx.lifecycle.MutableLiveData
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.MsgSearchOption
import com.netease.nimlib.sdk.msg.model.SearchOrderEnum
import core.base.BaseViewModel

class MessageSearchViewModel : BaseViewModel() {

    private var sessionId: String? = null
    private var sessionType: SessionTypeEnum? = null

    val messages = MutableLiveData<List<IMMessage>>()
    val lastKeyword = MutableLiveData<String>()

    fun setSession(sessionId: String, sessionType: SessionTypeEnum) {
        this.sessionId = sessionId
        this.sessionType = sessionType
    }

    fun search(keyword: String) {
        lastKeyword.postValue(null)
        val sessionId = sessionId
        val sessionType = sessionType
        if (sessionId.isNullOrEmpty() || sessionType == null) {
            return
        }

        // A keyword of only whitespace counts as blank and clears the results instead of
        // searching.
        if (keyword.trim().isEmpty()) {
            messages.postValue(null)
            return
        }

        val msgService = NIMClient.getService(MsgService::class.java)
        val msgSearchOption = MsgSearchOption()
        msgSearchOption.searchContent = keyword
        msgSearchOption.order = SearchOrderEnum.DESC
        msgSearchOption.limit = 0
        msgService.searchMessage(sessionType, sessionId, msgSearchOption)
            .setCallback(object : RequestCallbackWrapper<List<IMMessage>>() {
                override fun onResult(
                    code: Int,
                    result: List<IMMessage>?,
                    exception: Throwable?
                ) {
                    // The list is copied with toList. A failed call gives a null result, which
                    // posts null and sets lastKeyword just as an empty result does.
                    messages.postValue(result?.toList())
                    if (result.isNullOrEmpty()) {
                        lastKeyword.postValue(keyword)
                    }
                }
            })
    }
}
