/*
 * Shows message search results for one chat session. initData reads the session type and id from
 * the intent and hands them to the view model, or closes the page if either is missing. The search
 * view's search callback calls viewModel.search. The lastKeyword and messages LiveData observers
 * then set the subtitle, title, list and empty state and refill the adapter. Tapping a result
 * routes to the chat session page with that message as anchor. The keyboard is opened 200 ms after
 * view setup and closed when the list is touched.
 */
package com.bratetia.module.chat.search.activity

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.common.util.ui.KeyboardHelper
import app.common.thread.MainThreadExecutor as MainHandler
import app.core.module.chat.R
import chat.base.BaseObserverActivity
import app.chat.ui.binding.SearchResultBinding
import j.d.d.e.z.list.MessageListAdapter
import app.search.MessageSearchViewModel
import com.bratetia.library.router.annotation.RouterAnno
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.support.ParameterSupport
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.base.constant.PageKey
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

// 聊天记录搜索结果页面
@RouterAnno(path = "activity_search_record")
class ChatSearchRecordActivity : BaseObserverActivity<SearchResultBinding>() {

    // 消息搜索ViewModel
    val viewModel: MessageSearchViewModel by viewModels()
    // 聊天消息列表适配器，懒加载初始化
    val searchAdapter: MessageListAdapter by lazy { MessageListAdapter().apply { setHighlightColor(DGResource.getColor(R.color.keyword_highlight)) } }

    // 返回键点击事件
    fun onBackClick(view: View) {
        finish()
    }

    // 取消按钮点击事件
    fun onCancelClick(view: View) {
        finish()
    }

    // 触摸列表时收起键盘
    fun hideKeyboardOnTouch(v: View, event: MotionEvent): Boolean {
        // 如果手指按下，并且键盘已弹出
        if (event.action == MotionEvent.ACTION_DOWN && KeyboardHelper.isKeyboardShown(this)) {
            // 隐藏键盘
            KeyboardHelper.hideKeyboard(this)
            // Returning true consumes this ACTION_DOWN, so the RecyclerView's own touch handling
            // does not receive it. When no keyboard is showing, false lets the list handle the
            // event as usual.
            return true
        }
        return false
    }

    // 跳转到对应的聊天会话页面
    fun openChatSession(message: IMMessage) {
        // chat_message_anchor carries the tapped message, which putSerializable requires to be
        // Serializable. The incoming extras, which include chat_session_type and chat_session_id
        // read in initData, are forwarded as well.
        DGRouter.with(this).host(PageKey.Chat.module)
            .path("activity_chat_session")
            .putBoolean("chat_with_conv_list", false)
            .putSerializable("chat_message_anchor", message)
            .putAll(intent.extras)
            .forward()
    }

    // 显示搜索关键词无结果提示
    fun showSearchHint(lastKeyword: String?) {
        // A null or empty keyword, as before any search has produced one, hides the subtitle
        // entirely instead of showing an empty hint.
        if (lastKeyword.isNullOrEmpty()) {
            mBinding.subtitleText.visibility = View.GONE
        } else {
            mBinding.subtitleText.visibility = View.VISIBLE
            // The prefix 没有找到“ is 5 characters, so the keyword spans indices 5 until 5 + length.
            // For "abc" the span covers [5, 8), leaving the closing quote at index 8 uncoloured.
            val noResultText = "没有找到“$lastKeyword”相关的聊天记录"
            mBinding.subtitleText.text = SpannableString(noResultText).apply {
                // 高亮引号内的关键词
                setSpan(
                    ForegroundColorSpan(DGResource.getColor(R.color.no_result_keyword)),
                    5, lastKeyword.length + 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
        }
    }

    // 搜索结果列表变化处理
    fun onSearchResultsChanged(messages: List<IMMessage>?) {
        // A null or empty result list hides both the list and the count title and shows the empty
        // state.
        if (messages.isNullOrEmpty()) {

            mBinding.recyclerView.visibility = View.GONE
            mBinding.titleText.visibility = View.GONE
            mBinding.emptyState.visibility = View.VISIBLE
        } else {
            mBinding.titleText.visibility = View.VISIBLE
            mBinding.emptyState.visibility = View.GONE
            mBinding.titleText.text = "${messages.size}条相关的聊天记录"
            mBinding.recyclerView.visibility = View.VISIBLE
        }
        // The highlight keyword is read from the search view's current text, not from lastKeyword.
        // setMessages runs even for an empty result, so earlier rows are replaced.
        searchAdapter.setKeyword(mBinding.searchView.getSearchText())
        searchAdapter.setMessages(messages)
    }

    // 搜索框获取焦点
    fun clearSearchFocus() {
        // Gives focus to the search view's input and then asks for the keyboard. It is run from
        // the delayed post in initView.
        mBinding.searchView.requestSearchFocus()
        // 显示键盘
        KeyboardHelper.showKeyboard(this)
    }

    /**
     * data
     */

    // 初始化数据，设置会话参数
    override fun initData() {
        super.initData()
        // The cast yields null when the extra is absent and throws ClassCastException if the extra
        // holds another type.
        val sessionType = ParameterSupport.getSerializable(intent, "chat_session_type") as SessionTypeEnum?
        val sessionId = ParameterSupport.getString(intent, "chat_session_id")
        // Returning here skips setSession, so the view model gets no session and no search is
        // wired to one.
        if (sessionId.isNullOrEmpty() || sessionType == null) {
            finish()
            return
        }
        viewModel.setSession(sessionId, sessionType)
    }

    /**
     * fun
     */

    // 初始化视图，设置列表并自动弹出键盘
    override fun initView() {
        super.initView()
        mBinding.recyclerView.apply {
            adapter = searchAdapter
            layoutManager = LinearLayoutManager(this@ChatSearchRecordActivity)
            // The list's own size is declared independent of adapter content, so item changes do
            // not trigger a re-layout of the RecyclerView itself.
            setHasFixedSize(true)
        }

        // 自动弹出键盘（不需要由用户手动弹出）
        MainHandler.postDelayed({ clearSearchFocus() }, 200L)
    }

    /**
     * listener
     */

    // 初始化监听器
    @SuppressLint("ClickableViewAccessibility")
    override fun initListener() {
        super.initListener()
        mBinding.navigationBar.setOnBackClickListener { onBackClick(it) }
        mBinding.searchView.setCancelListener { onCancelClick(it) }
        // The search text goes to the view model; results come back only through the observers
        // registered in initObserve.
        mBinding.searchView.setSearchListener { viewModel.search(it) }
        mBinding.recyclerView.setOnTouchListener { v, event -> hideKeyboardOnTouch(v, event) }
        searchAdapter.setClickListener { openChatSession(it) }
    }

    /**
     * observer
     */

    // 初始化观察者，监听ViewModel数据变化
    @SuppressLint("SetTextI18n")
    override fun initObserve() {
        super.initObserve()
        // lastKeyword drives the subtitle hint and messages drives the list; the two LiveData are
        // handled independently.
        viewModel.lastKeyword.observe(this) { showSearchHint(it) }
        viewModel.messages.observe(this) { onSearchResultsChanged(it) }
    }
}
