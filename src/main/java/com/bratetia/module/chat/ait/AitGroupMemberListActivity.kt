/*
 * Shows the members of one group as an indexed list with sticky letter headers and hands the
 * chosen TeamMember objects back to the caller as an activity result. initData reads the
 * multiple-choice flag and session id from the intent, passes the id to GroupMemberViewModel and
 * binds its LiveData for members, index letters, empty hint and loading to the views. initView
 * wires the list, search box, index bar and back button. A tap returns the tapped member at once,
 * unless multi-select mode is on, where taps toggle selection instead. A long press, honoured only
 * when the flag is true, turns that mode on and adds a menu item that returns every selected
 * member.
 */
package com.bratetia.module.chat.ait

import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.platform.common.util.device.VibrateUtil
import app.chat.ChatColors
import chat.base.BaseObserverActivity
import app.chat.ui.binding.ContactSearchBinding
import app.chat.im.kit.ui.adapter.GroupMemberAdapter
import chat.group.member.GroupMemberViewModel
import com.bratetia.library.router.annotation.RouterAnno
import com.bratetia.library.uikit.DGNavigationBar
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.chat.index.view.QuickIndexBar
import com.bratetia.module.chat.uikit.common.ui.recyclerview.listener.OnItemClickListener
import com.bratetia.module.chat.uikit.common.ui.recyclerview.sticky.StickyItemDecoration
import com.netease.nimlib.sdk.team.model.TeamMember

/**
 * AIT 群成员列表页面（单选/多选）
 */
@RouterAnno(path = "activity_ait_group_member_list")
class AitGroupMemberListActivity : BaseObserverActivity<ContactSearchBinding>() {
    /**
     * Read from the intent in initData; its only job is to decide whether a long press may enter
     * multi-select mode.
     */
    private var isMultipleChoice = false
    private val viewModel by viewModels<GroupMemberViewModel>()
    /**
     * Stable ids must be switched on before the adapter gets observers, which is why it is done
     * here before initView attaches it to the RecyclerView.
     */
    private val adapter by lazy {
        GroupMemberAdapter(mBinding.recyclerView, ArrayList()).apply {
            setHasStableIds(true)
        }
    }

    /**
     * Shared by the letterTitles observer, which toggles sticky heads, and by the item decoration
     * added in initView.
     */
    private val stickyDecoration by lazy {
        StickyItemDecoration(mBinding.stickyHeader, -1)
    }

    override fun initData() {
        super.initData()
        isMultipleChoice = intent.getBooleanExtra("chat_multiple_choice", false)
        val groupId = intent.getStringExtra("chat_session_id")
        // A missing extra becomes an empty id rather than null.
        viewModel.setGroupId(groupId.orEmpty())

        viewModel.memberItems.observe(this) {
            adapter.setNewData(it)
            mBinding.recyclerView.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
        }
        viewModel.letterTitles.observe(this) {
            mBinding.quickIndexBar.setIndexList(it)
            mBinding.quickIndexBar.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            // Sticky headers are shown only while there are index letters to show in them.
            stickyDecoration.enableStickyHead(it.isNotEmpty())
        }

        viewModel.emptyHint.observe(this) {
            if (it.isNullOrEmpty()) {
                mBinding.emptyText.visibility = View.GONE
            } else {
                mBinding.emptyText.visibility = View.VISIBLE
                // The prefix before the query is five characters long, so the span from 5 to 5 +
                // it.length covers exactly the query; for the query "ab" it colours characters 5
                // to 7.
                val text = "没有找到“$it”相关成员"
                mBinding.emptyText.text = SpannableString(text).apply {
                    setSpan(
                        ForegroundColorSpan(
                            DGResource.getColor(
                                ChatColors.highlight
                            )
                        ),
                        5, 5 + it.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            }
        }

        viewModel.loading.observe(this) {
            mBinding.progressBar.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    override fun initView() {
        super.initView()
        with(mBinding.recyclerView) {
            adapter = this@AitGroupMemberListActivity.adapter
            // With no animator, notifyItemChanged after a selection toggle redraws the row without
            // a change animation.
            itemAnimator = null
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(stickyDecoration)
            // 滑动监听
            addOnScrollListener(ScrollListener(this))
            addOnItemTouchListener(object : OnItemClickListener<GroupMemberAdapter>() {
                override fun onItemClick(
                    adapter: GroupMemberAdapter, view: View, position: Int
                ) {
                    val item = adapter.getItem(position)
                    // Only member rows react to taps; items of any other type are ignored.
                    if (item !is GroupMemberIndexLetter)
                        return
                    // In multi-select mode a tap only flips the row's selection and redraws it,
                    // without returning a result.
                    if (adapter.isMultiSelectMode) {
                        item.isSelected = !item.isSelected
                        adapter.notifyItemChanged(position)
                        return
                    }
                    val intent = Intent()
                    // A single member is still wrapped in a list, so the result extra has the same
                    // shape as a multi-select result.
                    val data = arrayListOf(item.teamMember)
                    intent.putExtra("chat_group_member_list", data)
                    setResult(RESULT_OK, intent)
                    finish()
                }

                override fun onItemLongClick(
                    adapter: GroupMemberAdapter,
                    view: View,
                    position: Int
                ) {
                    super.onItemLongClick(adapter, view, position)
                    // Long presses do nothing unless the caller asked for multiple choice.
                    if (!isMultipleChoice)
                        return
                    val item = adapter.getItem(position)

                    if (item is GroupMemberIndexLetter) {
                        // Only the first long press enters the mode and pre-selects the pressed
                        // member; once the mode is on, further long presses are ignored.
                        if (!adapter.isMultiSelectMode) {
                            VibrateUtil.vibrate(30L)
                            item.isSelected = !item.isSelected
                            adapter.isMultiSelectMode = true
                            mBinding.navigationBar.setRightControl(listOf(DGNavigationBar.MenuItem().apply {
                                title = "完成"
                                color = "#3883FF"
                                renderingMode= "original"
                            })).setRightMenuClickListener { _, _ ->
                                run {
                                    val datas = arrayListOf<TeamMember>()
                                    // Scans all adapter items in list order and keeps the selected
                                    // members; if none are selected, an empty list is still
                                    // returned with RESULT_OK.
                                    adapter.data.forEach { data ->
                                        if (data is GroupMemberIndexLetter) {
                                            if (data.isSelected) {
                                                datas.add(data.teamMember)
                                            }
                                        }
                                    }

                                    val intent = Intent().apply {
                                        putExtra("chat_group_member_list", datas)
                                    }

                                    setResult(RESULT_OK, intent)
                                    finish()
                                }
                            }
                            return
                        }
                    }
                }

            })
        }

        mBinding.searchView.setSearchListener {
            // Filtering happens in the view model; the filtered list, letters and empty hint come
            // back through the observers set up in initData.
            viewModel.filterMembers(it)
        }

        // 滑动后第一个可见数据对应的索引字母
        mBinding.stickyHeader.setDataCallback {
            // The callback supplies an adapter position, and the index letter of that item is
            // shown in the search bar.
            mBinding.searchBar.letterView.text = adapter.getItem(it).indexLetter
        }

        mBinding.quickIndexBar.setOnIndexChangedListener {
            // Jumps the list to the section for the letter touched on the index bar.
            QuickIndexBar.scrollToLetter(mBinding.recyclerView, adapter.data, it)
            VibrateUtil.vibrate(20L)
        }
        mBinding.navigationBar.setOnBackClickListener {
            finish()
        }

    }

    /**
     * After every scroll, takes the first visible position and moves the index bar's highlighted
     * letter to match it.
     */
    private inner class ScrollListener(private val listView: RecyclerView) :
        RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The cast relies on the LinearLayoutManager installed in initView.
            val linearLayoutManager = listView.layoutManager as LinearLayoutManager
            val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
            // 设置右侧侧边栏的相应字母滚动位置
            QuickIndexBar.syncLetterWithPosition(
                mBinding.quickIndexBar, adapter.data, firstVisibleItemPosition
            )
        }
    }

    companion object

}
