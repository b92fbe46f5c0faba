/*
 * Searches contacts and groups by keyword. The keyboard's search action or a tapped history entry
 * calls performSearch, which sets the keyword on both adapters, calls viewModel.searchAll, records
 * the keyword in history and drops focus. The userResults and teamResults LiveData fill a P2P
 * adapter and a Team adapter. Tapping either "more" view routes to a full results page with the
 * keyword and session type. The input's focus decides the layout: focused shows history only,
 * unfocused shows the non-empty result sections or the confirm text. dispatchTouchEvent drops
 * focus and the keyboard when a press lands outside the focused EditText, except on the delete
 * icon.
 */
package com.bratetia.module.chat.search.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.common.util.ui.KeyboardHelper
import app.common.thread.MainThreadExecutor as MainHandler
import app.chat.ImManager
import app.core.module.chat.R
import chat.base.BaseObserverActivity
import app.chat.ui.binding.SearchBinding
import j.d.d.e.z.list.SearchResultAdapter
import app.search.ContactSearchViewModel
import com.bratetia.library.router.annotation.RouterAnno
import com.bratetia.module.chat.bean.SearchResultBean
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.module.base.constant.PageKey
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

// 聊天搜索结果页面
@RouterAnno(path = "activity_search_result")
class ChatSearchResultActivity : BaseObserverActivity<SearchBinding>() {

    // 联系人搜索ViewModel
    val viewModel: ContactSearchViewModel by viewModels()

    // 单聊搜索结果适配器
    var p2pAdapter: SearchResultAdapter? = null
    // 群组搜索结果适配器
    var teamAdapter: SearchResultAdapter? = null

    // 初始化适配器设置
    fun setupAdapters() {
        // 获取高亮颜色
        val highlightColor = ContextCompat.getColor(this, R.color.keyword_highlight)
        // 设置单聊搜索结果适配器
        p2pAdapter = SearchResultAdapter(SessionTypeEnum.P2P).apply {
            // Both adapters get the same highlight colour and max count and differ only in the
            // SessionTypeEnum passed to the constructor.
            setHighlightColor(highlightColor)
            setMaxCount(3)
        }
        // The P2P adapter is attached to historyList. This is a different view from historyView,
        // the history widget toggled elsewhere.
        mBinding.historyList.apply {
            adapter = p2pAdapter
            layoutManager = LinearLayoutManager(this@ChatSearchResultActivity)
        }

        // 设置群组搜索结果适配器
        teamAdapter = SearchResultAdapter(SessionTypeEnum.Team).apply {
            setHighlightColor(highlightColor)
            setMaxCount(3)
        }
        mBinding.resultList.apply {
            adapter = teamAdapter
            layoutManager = LinearLayoutManager(this@ChatSearchResultActivity)
        }
    }

    /**
     * event
     */

    // 返回键点击事件
    fun onBackClick(view: View) {
        finish()
    }

    // 取消按钮点击事件
    fun onCancelClick(view: View) {
        finish()
    }

    // 输入框获取焦点并弹出键盘
    fun focusSearchInput() {
        mBinding.edtSearch.requestFocus()
        KeyboardHelper.showKeyboard(this)
    }

    // 清除搜索输入框
    fun clearSearchInput(view: View) {
        val searchInput = mBinding.edtSearch
        // Clearing the text triggers the TextWatcher in initListener, which hides the delete icon.
        searchInput.text?.clear()
        // Requesting focus here fires onSearchFocusChanged, which switches to the history layout.
        // An already-focused input is left as is.
        if (!searchInput.isFocused) {
            // 获取焦点
            searchInput.requestFocus()
            // 显示键盘
            KeyboardHelper.showKeyboardFor(searchInput)
        }
    }

    // history
    // 点击历史记录
    fun onHistoryItemSelected(keyword: String) {
        // setText alone starts no search; performSearch then runs with the tapped keyword,
        // untrimmed.
        mBinding.edtSearch.setText(keyword)
        performSearch(keyword)
    }

    // 根据搜索框焦点修改视图状态
    fun updateViewVisibility(isFocused: Boolean) {
        // While the input has focus, only the history is shown and every result section is hidden,
        // whatever results exist.
        if (isFocused) {
            // 输入框获得焦点，显示历史记录
            mBinding.historyView.visibility = View.VISIBLE
            mBinding.confirmText.visibility = View.GONE
            mBinding.searchBar.visibility = View.GONE
            mBinding.resultContainer.visibility = View.GONE
        } else {
            // 输入框失去焦点，恢复默认状态
            val userEmpty = viewModel.isUserEmpty()
            val teamEmpty = viewModel.isTeamEmpty()

            // historyView is hidden here only when both result sets are empty.
            if (userEmpty && teamEmpty) {
                // 两类结果均为空
                mBinding.historyView.visibility = View.GONE
                mBinding.confirmText.visibility = View.VISIBLE
            } else {
                mBinding.confirmText.visibility = View.GONE
            }

            mBinding.searchBar.visibility = if (userEmpty) View.GONE else View.VISIBLE
            mBinding.resultContainer.visibility = if (teamEmpty) View.GONE else View.VISIBLE
        }
    }

    // result
    fun openP2pMoreResults(view: View) {
        // The keyword sent is the raw text, possibly null, without the trim applied in
        // onSearchEditorAction.
        DGRouter.with(this).host(PageKey.Chat.module)
            .path("activity_search_result_more")
            .putString("keyword", mBinding.edtSearch.text?.toString())
            .putSerializable("chat_session_type", SessionTypeEnum.P2P).forward()
    }

    fun openTeamMoreResults(view: View) {
        DGRouter.with(this).host(PageKey.Chat.module)
            .path("activity_search_result_more")
            .putString("keyword", mBinding.edtSearch.text?.toString())
            .putSerializable("chat_session_type", SessionTypeEnum.Team).forward()
    }

    // 搜索框焦点变化
    fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        updateViewVisibility(hasFocus)
    }

    // 搜索框回车键事件
    fun onSearchEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // 拦截回车键并发起搜索
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Input of only spaces trims to an empty string, so the method returns false and no
            // search starts. Returning true consumes the search action.
            val keyword = mBinding.edtSearch.text?.toString()?.trim()
            if (keyword?.isNotEmpty() == true) {
                performSearch(keyword)
                return true
            }
        }
        return false
    }

    /**
     * fun
     */

    // 初始化视图，设置返回监听、搜索框 hint 和列表
    override fun initView() {
        super.initView()
        mBinding.navigationBar.setOnBackClickListener { onBackClick(it) }
        mBinding.cancelText.setOnClickListener { onCancelClick(it) }
        // 获取从其他页面传递过来的 hint
        val hint = intent.getStringExtra("chat_search_hint")
        // A missing or empty extra keeps whatever hint the layout already defines.
        if (hint.isNullOrEmpty().not()) {
            // 设置搜索框 hint
            mBinding.edtSearch.hint = hint
        }
        setupAdapters()
    }

    /**
     * The input is focused 200 ms after creation so the keyboard opens without a tap.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 自动弹出键盘
        MainHandler.postDelayed({ focusSearchInput() }, 200L)
    }

    // 搜索处理
    fun performSearch(keyword: String) {
        // Clearing focus first fires the focus listener, which lays out results from the view
        // model's current emptiness. The observers later redo this when the new results arrive.
        mBinding.edtSearch.clearFocus()

        p2pAdapter?.setKeyword(keyword)
        teamAdapter?.setKeyword(keyword)

        // The boolean extra chat_search_type, false when absent, is passed to searchAll as the
        // exact-search flag.
        val isExactSearch = intent.getBooleanExtra("chat_search_type", false)

        viewModel.searchAll(keyword, isExactSearch)

        // 添加到历史记录并隐藏历史记录视图
        mBinding.historyView.addHistory(keyword)
        // historyView is hidden explicitly because the unfocused layout hides it only when both
        // result sets are empty.
        mBinding.historyView.visibility = View.GONE
        // 隐藏键盘
        KeyboardHelper.hideKeyboardFrom(mBinding.edtSearch)
    }

    // listener
    // 初始化事件监听器
    override fun initListener() {
        super.initListener()

        // 历史记录
        mBinding.historyView.setOnHistoryListener { onHistoryItemSelected(it) }

        // 输入框改变时，控制清除按钮的显示与隐藏
        mBinding.edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The delete icon shows whenever the input holds at least one character.
                mBinding.imgvDelete.visibility =
                    if (s?.length == 0) View.GONE else View.VISIBLE
            }
        })

        // 搜索结果（点击更多）
        mBinding.hintText.setOnClickListener { openP2pMoreResults(it) }
        // hintText opens the full P2P results and countText the full Team results, both for the
        // text currently in the input.
        mBinding.countText.setOnClickListener { openTeamMoreResults(it) }

        // 搜索（获取焦点 / 失去焦点 / 回车发起搜索）
        mBinding.edtSearch.setOnFocusChangeListener { v, hasFocus ->
            onSearchFocusChanged(v, hasFocus)
        }
        // Only the IME search action is handled; other actions fall through to the default
        // handling.
        mBinding.edtSearch.setOnEditorActionListener { v, actionId, event ->
            onSearchEditorAction(v, actionId, event)
        }
        mBinding.imgvDelete.setOnClickListener { clearSearchInput(it) }
    }

    // observer
    // 初始化观察者，监听会话标题和搜索结果变化
    override fun initObserve() {
        // Besides the two result streams, the page title follows ImManager.sessionTitle.
        super.initObserve()

        // 监听会话标题变化
        ImManager.sessionTitle.observe(this) { sessionTitle ->
            onTitleChanged(sessionTitle)
        }

        // 监听单聊和群组搜索结果变化
        viewModel.userResults.observe(this) { users ->
            onP2pResultsChanged(users)
        }

        viewModel.teamResults.observe(this) { teams ->
            onTeamResultsChanged(teams)
        }
    }

    // 会话标题变化，更新导航标题
    fun onTitleChanged(sessionTitle: String?) {
        mBinding.navigationBar.setTitleText(sessionTitle)
    }

    // 单聊搜索结果变化，更新结果列表和视图
    fun onP2pResultsChanged(results: List<SearchResultBean>) {
        p2pAdapter?.setResults(results)
        mBinding.searchBar.visibility = if (results.isEmpty()) View.GONE else View.VISIBLE
        // This passes false whatever the real focus is, so results arriving while the input is
        // focused still switch to the results layout. searchBar is then set again from
        // viewModel.isUserEmpty(), which wins over the list-based value set just before.
        updateViewVisibility(false) // 非编辑状态
    }

    // 群组搜索结果变化，更新结果列表和视图
    fun onTeamResultsChanged(results: List<SearchResultBean>) {
        teamAdapter?.setResults(results)
        mBinding.resultContainer.visibility = if (results.isEmpty()) View.GONE else View.VISIBLE
        // As with P2P results, resultContainer is finally decided by viewModel.isTeamEmpty().
        updateViewVisibility(false) // 非编辑状态
    }

    /**
     * ext
     */

    // 判断触摸点是否在 EditText 外
    fun isTouchOutsideEditText(v: View?, event: MotionEvent): Boolean {
        // A null or non-EditText focus returns false, so no keyboard hiding happens. For an
        // EditText at left 40 and width 200, x counts as inside only when 40 < x < 240; edge
        // pixels count as outside.
        if (v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    // 判断触摸点是否在第一个指定的 View 外
    fun isTouchOutside(event: MotionEvent, vararg v: View): Boolean {
        // Only the first view is checked, and an empty argument list reports "inside".
        if (v.isNotEmpty()) {
            val view = v[0]
            val l = intArrayOf(0, 0)
            view.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + view.height
            val right = left + view.width
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    /**
     * Each path ends in super.dispatchTouchEvent, so the touched view still receives the event
     * after focus handling.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 获取触摸动作，如果ACTION_DOWN(按下)
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // 如果点击区域是删除按钮，直接分发
            if (!isTouchOutside(ev, mBinding.imgvDelete)) return super.dispatchTouchEvent(ev)
            // 点击位置在当前焦点输入框之外
            if (isTouchOutsideEditText(currentFocus, ev)) {
                // 隐藏键盘
                KeyboardHelper.hideKeyboardFrom(mBinding.edtSearch)
                // 清除焦点
                mBinding.edtSearch.clearFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
