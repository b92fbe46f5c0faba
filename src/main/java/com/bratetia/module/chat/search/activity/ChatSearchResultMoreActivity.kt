/*
 * Shows the full list of user or team search results for one keyword. initView binds the
 * navigation bar title to ImManager.sessionTitle and makes back finish the screen, then calls
 * setupSearch. setupSearch reads the session type and keyword from the intent and attaches a
 * SearchResultAdapter to the list. It then observes the result LiveData from
 * ContactSearchViewModel and only after that starts the search, so the first results land in an
 * adapter that is already attached.
 */
package com.bratetia.module.chat.search.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ChatColors
import app.chat.ChatStringResources
import app.chat.ImManager
import chat.base.BaseObserverActivity
import app.chat.ui.binding.ListBinding
import j.d.d.e.z.list.SearchResultAdapter
import app.search.ContactSearchViewModel
import com.bratetia.library.router.annotation.RouterAnno
import com.bratetia.library.router.support.ParameterSupport
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

@RouterAnno(path = "activity_search_result_more")
class ChatSearchResultMoreActivity : BaseObserverActivity<ListBinding>() {

    /**
     * Scoped to this activity by viewModels, so the result LiveData survives configuration changes
     * while the activity lives.
     */
    val viewModel by viewModels<ContactSearchViewModel>()

    /**
     * Holds the same adapter created in setupSearch; the observers reach it through this field, so
     * it stays null until setupSearch runs.
     */
    var adapter: SearchResultAdapter? = null

    override fun initListener() {
        super.initListener()
    }

    override fun initView() {
        super.initView()
        ImManager.sessionTitle.observe(this, {
            mBinding.navigationBar.setTitleText(it)
        })
        mBinding.navigationBar.setOnBackClickListener {
            finish()
        }
        setupSearch()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun setupSearch() {
        // 赋值
        val highlightColor = ContextCompat.getColor(this, ChatColors.HIGHLIGHT)
        // A missing extra gives null, which is not P2P, so the team branch below is taken.
        val sessionType =
            ParameterSupport.getSerializable(intent, "chat_session_type") as SessionTypeEnum?
        val keyword = ParameterSupport.getString(intent, "keyword") ?: ""

        val adapter = SearchResultAdapter(sessionType)
        adapter.highlightColor = highlightColor
        adapter.keyword = keyword
        mBinding.recyclerList.adapter = adapter
        mBinding.recyclerList.layoutManager = LinearLayoutManager(this)
        this.adapter = adapter

        // 监听
        val isP2P = sessionType == SessionTypeEnum.P2P
        if (isP2P) {
            // Each result list replaces the adapter content and hides the progress bar; an empty
            // list hides the list and shows the empty text instead.
            viewModel.userResults.observe(this, {
                this.adapter?.setResults(it)
                mBinding.recyclerList.isGone = it.isEmpty()
                mBinding.progressBar.isVisible = false
                mBinding.emptyText.isVisible = it.isEmpty()
            })
        } else {
            viewModel.teamResults.observe(this, {
                this.adapter?.setResults(it)
                mBinding.recyclerList.isGone = it.isEmpty()
                mBinding.progressBar.isVisible = false
                mBinding.emptyText.isVisible = it.isEmpty()
            })
        }

        // 请求
        if (isP2P) {
            viewModel.searchUsers(keyword)
        } else {
            viewModel.searchTeams(keyword)
            // Only the team branch sets the empty-text hint; the P2P path leaves the empty text
            // unchanged.
            mBinding.emptyText.setText(ChatStringResources.TEAM_SEARCH_HINT)
        }
    }
}
