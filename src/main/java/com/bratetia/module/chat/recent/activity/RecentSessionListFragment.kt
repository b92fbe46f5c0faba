/*
 * Shows the chat home list of recent sessions, with up to two system notice rows above it, an IM
 * login and connection status, and menus for more actions and per-session delete. It shares
 * RecentContactsViewModel with its host activity. LiveData from that view model drives one state
 * routine, handlerViewState, which toggles the list, the loading footer, the empty view and the
 * error/retry views. An SDK online-status observer is registered in initData and removed in
 * onDestroy. onResume reloads account info and system messages and starts a login only when the
 * SDK is neither logged in nor logging in.
 */
package com.bratetia.module.chat.recent.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratetia.library.router.annotation.FragmentAnno
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.uikit.dialog.DGDialogConfig
import com.bratetia.library.uikit.dialog.DGDialogFragment
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.base.constant.PageKey
import com.bratetia.module.base.viewbinding.BaseBindingFragment
import com.bratetia.module.chat.bean.InviteGroupItemBean
import com.bratetia.module.chat.bean.RecentSearchItemBean
import com.bratetia.module.chat.uikit.common.ui.IRecyclerViewItemClickListener
import com.bratetia.module.chat.uikit.common.ui.IRecyclerViewItemLongClickListener
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import app.chat.ChatConstants
import app.chat.ChatDrawables
import app.chat.ChatStringResources
import app.chat.ImManager
import app.chat.recent.RecentContactsViewModel
import app.chat.ui.binding.ListPageBinding
import app.chat.ui.binding.TextRowBinding
import app.chat.widget.PopupMenu
import app.chat.widget.PopupMenuItem
import app.chat.recent2.RecentSessionAdapter
import androidx.core.content.ContextCompat
import app.module.common.log.Logger2
import app.common.util.res.ResourceStrings

@FragmentAnno("fragment_recent_session_list")
class RecentSessionListFragment : BaseBindingFragment<ListPageBinding>() {

    override fun isInitDataFirst(): Boolean = false

    /**
     * Scoped to the host activity, so any other fragment in the same activity that asks for this
     * type shares the same instance and its LiveData.
     */
    private val mViewModel: RecentContactsViewModel by activityViewModels()

    /**
     * Created on first access, which is in initRecentRecycleView when it is set as the
     * RecyclerView adapter.
     */
    private val mRecentSessionAdapter by lazy { RecentSessionAdapter() }

    override fun initData() {
        super.initData()
        // Registration with true here is paired with the call passing false in onDestroy, so the
        // observer is removed when the fragment is destroyed.
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(mUserStatusObserver, true)
        mViewModel.registerObservers(true)
    }

    override fun initView() {
        super.initView()
        // Back in the nav bar closes the whole host activity, not just this fragment.
        binding.navBar.setOnBackClickListener { mActivity.finish() }

        initRecentRecycleView()
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(mUserStatusObserver, false)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so account info, system messages and the login check are refreshed
        // each time the page becomes visible again.
        mViewModel.observeAccountInfo(this)
        mViewModel.loadSystemMessages()
        NIMClient.getService(MsgService::class.java).setChattingAccount("all", SessionTypeEnum.None)

        // Three cases: when needsLogin is true the error/retry state is forced; when the SDK is
        // already LOGINED or LOGINING nothing is started, which avoids a second login; otherwise a
        // login is requested.
        if (ImManager.needsLogin()) {
            handlerViewState(forceMessage = true)
        } else if (NIMClient.getStatus() == StatusCode.LOGINED || NIMClient.getStatus() == StatusCode.LOGINING) {

        } else {
            mViewModel.login()
        }

    }

    // 根据加载、错误与登录状态切换会话列表和状态视图
    private fun handlerViewState(
        loading: Boolean = mViewModel.refreshingLiveData.value ?: false,
        message: String? = null,
        forceMessage: Boolean = false,
        showFooter: Boolean = mViewModel.showLoadingLiveData.value ?: false,
    ) {
        // A null message still counts when forceMessage is set, so a caller can ask for the login
        // hint without supplying text. Each parameter left out falls back to the current LiveData
        // value, so a call that changes one flag keeps the others.
        val hasMessage = !message.isNullOrEmpty() || forceMessage
        // The state layout is shown when any of loading, message or footer applies. Only when none
        // applies can it be hidden and the list state decided.
        if (loading || hasMessage || showFooter) {
            if (loading) {
                if (!ImManager.needsLogin()) {
                    // While loading, the list stays visible under the loading view unless login is
                    // still needed.
                    binding.recyclerView.visibility = View.VISIBLE
                }
            }
            binding.loadingFooter.let {
                it.stateLayout.visibility = View.VISIBLE
                // The empty view needs both a footer request and no recent contacts. With contacts
                // present, only the loading or error views may show.
                it.emptyView.visibility = if (showFooter && mViewModel.recentContacts.isEmpty()) View.VISIBLE else View.GONE
                it.loadingView.visibility = if (loading) View.VISIBLE else View.GONE
                // Error text and retry appear only when nothing is loading, no footer is requested
                // and login is needed. For example, errorMsgLiveData emitting null gives
                // message=null and forceMessage=true. If loading and footer are false and
                // needsLogin is true, the text is autoLoginForeverHint or loginHint, depending on
                // the SDK status.
                if (hasMessage && !showFooter && !loading && ImManager.needsLogin()) {
                    it.errorText.visibility = View.VISIBLE
                    it.retryButton.visibility = View.VISIBLE
                    if (message.isNullOrEmpty()) {
                        if (NIMClient.getStatus().wontAutoLoginForever()) {
                            it.errorText.setText(ChatStringResources.autoLoginForeverHint)
                        } else {
                            it.errorText.setText(ChatStringResources.loginHint)
                        }
                    } else {
                        it.errorText.text = message
                    }
                    // The retry label depends on whether the current status reports wontAutoLogin,
                    // apart from the hint chosen above.
                    it.retryButton.setText(
                        if (NIMClient.getStatus().wontAutoLogin()) ChatStringResources.wontAutoLoginHint else ChatStringResources.loginRetryHint
                    )
                } else {
                    it.retryButton.visibility = View.GONE
                    it.errorText.visibility = View.GONE
                }
            }
        } else {
            // While login is still needed, the state layout is left as it was, so an earlier
            // error/retry view stays on screen and the list is hidden.
            if (!ImManager.needsLogin()) {
                binding.loadingFooter.stateLayout.visibility = View.GONE
            }
            binding.recyclerView.visibility = if (ImManager.needsLogin()) View.GONE else View.VISIBLE
        }
    }

    private fun initListener() {

        binding.contentLayout.setOnClickListener {
            DGRouter.with(this)
                .url("https://static.example/default/#/pages/message-center/index")
                .forward()
        }

        binding.navBar.setOnMoreClickListener { showMoreMenu() }

        // The same title is also written by mUserStatusObserver, which shows connecting/logging-in
        // titles over it and restores this value afterwards.
        ImManager.sessionTitle.observe(this) {
            binding.navBar.setTitleText(it)
        }

        // Shows the footer state first so the empty view can appear while the retry login runs.
        binding.loadingFooter.retryButton.setOnClickListener {
            handlerViewState(showFooter = true)
            mViewModel.login()
        }

        mViewModel.refreshingLiveData.observe(this) {
            handlerViewState(it)
        }

        mViewModel.showLoadingLiveData.observe(this) {
            handlerViewState(showFooter = it)
        }

        mViewModel.errorMsgLiveData.observe(this) {
            // An empty or null error forces the message path, so the login hint text replaces a
            // blank error.
            handlerViewState(message = it, forceMessage = it.isNullOrEmpty())
        }

        mViewModel.recentContactsLiveData.observe(this) {
            // The view state is refreshed before the adapter gets the new list.
            handlerViewState()
            mRecentSessionAdapter.setNewData(it)
        }

        mViewModel.accountLevelState.observe(this) {
            // A null level state or a pending login ends in the error/retry view, and no data load
            // or dialog follows.
            if (it == null || ImManager.needsLogin()) {
                handlerViewState(forceMessage = true)
                return@observe
            }
            if (it.isLevelEnable) {
                mViewModel.loadAfterInit(true)
            } else {
                // Button order matters: the negative button is index 0 in the click callback and
                // closes the activity; any other index opens the web fragment with positiveUrl.
                val negativeButton = DGDialogConfig.Button(
                    "cancel",
                    it.negative,
                    "#656C74"
                )
                val positiveButton = DGDialogConfig.Button(
                    "sure",
                    it.positive,
                    null
                )

                DGDialogFragment
                    .create()
                    .setContent(it.title)
                    .setButton(negativeButton, positiveButton)
                    .setIDGDialogControlListener { position, _, _ ->
                        if (position == 0) {
                            mActivity.finish()
                        } else {
                            DGRouter.with(this)
                                .host(PageKey.Bridge.module)
                                .path("fragment_web_view")
                                .putString("open_url", it.positiveUrl)
                                .forward()
                        }
                    }.build()
                    .showDialog(mActivity, "checkState")
            }

        }

        mViewModel.systemMessages.observe(this) { list ->
            binding.listContainer.removeAllViews()
            if (list.isNullOrEmpty()) {
                binding.listContainer.visibility = View.GONE
            } else {
                binding.listContainer.visibility = View.VISIBLE
                // Only indices 0 and 1 get a row. A list of three notices shows two rows, and the
                // third is ignored.
                list.forEachIndexed { index, entity ->
                    if (index < 2) {
                        // Inflated with no parent and attached through addView below, so it is
                        // added to listContainer exactly once.
                        val childLayout = TextRowBinding.inflate(
                            LayoutInflater.from(binding.listContainer.context),
                            null,
                            false
                        )
                        // Only the second row shows its divider.
                        childLayout.divider.visibility = if (index == 1) View.VISIBLE else View.GONE
                        childLayout.valueText.text = entity.pushBeginTime
                        childLayout.hintText.text = entity.title
                        childLayout.titleText.text = entity.createOrgName
                        binding.listContainer.addView(childLayout.root)
                        // Rows with a null or empty appPageUrl get no click listener.
                        if (!entity.appPageUrl.isNullOrEmpty()) {
                            childLayout.root.setOnClickListener {
                                DGRouter.with(it.context)
                                    .url(entity.appPageUrl)
                                    .forward()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 用户状态变化
     */
    private val mUserStatusObserver = Observer<StatusCode?> { code ->
        when (code) {
            StatusCode.CONNECTING -> {
                binding.navBar.setTitleText(ChatStringResources.connectingTitle)
            }
            StatusCode.LOGINING -> {
                binding.navBar.setTitleText(ChatStringResources.loggingInTitle)
            }
            // On reaching LOGINED the view state is recomputed, so a leftover error view can be
            // cleared, and the session title replaces the status title.
            StatusCode.LOGINED -> {
                handlerViewState()
                binding.navBar.setTitleText(ImManager.sessionTitle.value)
            }
            else -> {
                // Any other status, including null, restores the session title.
                binding.navBar.setTitleText(ImManager.sessionTitle.value)
            }
        }
    }


    private fun initRecentRecycleView() {
        val mRecyclerView =binding.recyclerView
        mRecyclerView.adapter = mRecentSessionAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)

        // 设置点击侦听器
        mRecentSessionAdapter.setOnItemClickListener(object : IRecyclerViewItemClickListener<RecentContact> {
            override fun onClick(view: View, data: RecentContact, position: Int) {
                // The two special list entries are matched by type before the session-type switch.
                // Only ordinary P2P, team and super-team contacts open a chat page.
                if (data is RecentSearchItemBean) {
                    DGRouter.with(mActivity)
                        .host(PageKey.Chat.module)
                        .path("activity_search_result")
                        .forward()
                } else if (data is InviteGroupItemBean) {
                    // Invite unread state is cleared before leaving for the invite page.
                    mViewModel.clearTeamInviteUnread()
                    DGRouter
                        .with(mActivity)
                        .url("https://static.example/default_sub/#/pages/im/invite-group/index")
                        .forward()
                } else {
                    when (data.sessionType) {
                        SessionTypeEnum.P2P,
                        SessionTypeEnum.Team,
                        SessionTypeEnum.SUPER_TEAM -> {
                            // The session id and session type are passed as extras, with NEW_TASK
                            // and CLEAR_TOP flags added to the intent.
                            DGRouter
                                .with(mActivity)
                                .host(PageKey.Chat.module)
                                .path("activity_chat_session")
                                .addIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .addIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putString("chat_session_id", data.contactId)
                                .putSerializable("chat_session_type", data.sessionType)
                                .forward()
                        }
                        else -> {
                            //Not support.
                        }
                    }
                }
            }
        })

        // 设置长按点击侦听器
        mRecentSessionAdapter.setOnItemLongClickListener(object : IRecyclerViewItemLongClickListener<RecentContact> {
            override fun onClick(view: View, data: RecentContact, position: Int) {
                // Only P2P, team and super-team sessions get the item menu. Any other type is only
                // logged.
                when (data.sessionType) {
                    SessionTypeEnum.Team,
                    SessionTypeEnum.SUPER_TEAM,
                    SessionTypeEnum.P2P -> {
                        showSessionItemMenu(data, position)
                    }
                    else -> {
                        Logger2.log("--->无法处理" + data.sessionType + "类型会话")
                    }
                }
            }
        })
    }

    private fun showMoreMenu() {

        // Both menu entries open their url in the web-view fragment through the item click
        // listener below.
        val listServe = PopupMenuItem().also {
            it.title = DGResource.getString(ChatStringResources.serveMenuTitle)
            it.icon = ChatConstants.serveMenuIcon
            it.url = "https://static.example/default_sub/#pages/im/serve/index"
        }

        val listGroup = PopupMenuItem().also {
            it.title = DGResource.getString(ChatStringResources.groupMenuTitle)
            it.icon = ChatConstants.groupMenuIcon
            it.url = "https://static.example/default_sub/#pages/im/group/index"
        }

        val listMenu = listOf(listServe, listGroup)

        // getLocationOnScreen fills [x, y]. Only y is used, to place the popup under the more
        // icon.
        val locals = IntArray(2)
        binding.navBar.moreIcon.getLocationOnScreen(locals)

        PopupMenu(mActivity, binding.navBar)
            .setItems(listMenu)
            .setOffsetX(binding.navBar.paddingEnd + DGResource.dip2px(1f))
            .setOffsetY(locals[1] + binding.navBar.moreIcon.height + DGResource.dip2px(2f))
            .setDimAmount(0.1f)
            .setCancelText(ChatConstants.menuCancelText)
            .setOnItemClickListener { _, item ->
                DGRouter
                    .with(this)
                    .host(PageKey.Bridge.module)
                    .path("fragment_web_view")
                    .putString("open_url", item.url)
                    .forward()
            }
            .show()
    }

    private fun showSessionItemMenu(contact: RecentContact, position: Int) {
        var isStickTopSession = false
        // The pin state is read from the SDK each time the menu opens, so the label matches the
        // current state.
        val isOnTop = NIMClient.getService(MsgService::class.java)
            .isStickTopSession(contact.contactId, contact.sessionType)
        isStickTopSession = isOnTop
        // Picks the quitTop label for a pinned session and toTop otherwise.
        val title1 = resources.getString(if (isStickTopSession) ChatStringResources.quitTop else ChatStringResources.toTop)
        val button1 = DGDialogConfig.Button("pin", title1, ContextCompat.getColor(mActivity, ChatDrawables.pinIcon))
        val button2 = DGDialogConfig.Button(
            "delete", resources.getString(ChatStringResources.deleteText), ContextCompat.getColor(
                mActivity, ChatDrawables.deleteIcon
            )
        )
        val button3 = DGDialogConfig.Button(
            "cancel", resources.getString(ChatStringResources.cancelText), ContextCompat.getColor(
                mActivity, ChatDrawables.cancelIcon
            )
        )

        // The dialog gets the cancel button and then the delete button, so click index 1 is delete
        // and index 0 does nothing.
        DGDialogFragment.create()
            .setMaskClosable(true)
            .setContent(ResourceStrings.getString(ChatStringResources.deleteConfirmFormat, contact.fromNick))
            .setButton(button3, button2)
            .setIDGDialogControlListener { clickIndex, _, _ ->
                when (clickIndex) {
                    1 -> {
                        // The session is deleted through the view model, and the row at the
                        // long-pressed position is removed from the adapter without waiting for a
                        // new list emission.
                        mViewModel.deleteSession(contact)
                        mRecentSessionAdapter.remove(position)
                    }
                    else -> {}
                }
            }.build()
            .showDialog(mActivity, "showSessionItemMenu")


    }

}
