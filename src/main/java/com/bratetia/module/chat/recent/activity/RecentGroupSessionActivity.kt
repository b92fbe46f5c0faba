/*
 * Shows the signed-in user's recent IM sessions in a list and keeps the header's loading, empty,
 * error and login-retry states in step with the view model and the NIM connection state. initData
 * registers the NIM online-status observer and the view model's observers. initListener feeds each
 * view-model LiveData into updateUiState, which works out which header views are visible. onResume
 * checks the account level and starts a login when needed. onNewIntent removes every registration
 * and runs the whole setup again, and onDestroy removes the status observer.
 */
package com.bratetia.module.chat.recent.activity

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import chat.base.BaseObserverActivity
import com.bratetia.library.router.annotation.RouterAnno
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.uikit.dialog.DGDialogConfig
import com.bratetia.library.uikit.dialog.DGDialogFragment
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.base.constant.PageKey
import com.bratetia.module.chat.uikit.common.ui.IRecyclerViewItemClickListener
import com.bratetia.module.chat.uikit.common.ui.IRecyclerViewItemLongClickListener
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import app.chat.ImManager
import app.core.module.chat.R
import app.chat.widget.PopupMenu as PopupMenuBuilder
import app.chat.widget.PopupMenuItem
import app.chat.recent.RecentSessionViewModel
import app.chat.recent2.RecentSessionAdapter
import app.chat.ui.binding.GroupListBinding
import app.module.common.log.Logger2
import app.common.util.res.ResourceStrings

@RouterAnno(
    path = "activity_recent_group_session"
)
/**
 * The router opens this page by the path given in RouterAnno; mBinding comes from the
 * BaseObserverActivity type argument GroupListBinding.
 */
class RecentGroupSessionActivity : BaseObserverActivity<GroupListBinding>() {
    /**
     * The view model is scoped to this activity, so it survives configuration changes and
     * onNewIntent re-runs; only the observers are re-registered.
     */
    private val viewModel: RecentSessionViewModel by viewModels()

    /**
     * Lazy, so the adapter is built on first use in initRecyclerView; it receives the same search
     * hint string that is later passed to the search page.
     */
    private val adapter: RecentSessionAdapter by lazy {
        RecentSessionAdapter(DGResource.getString(R.string.chat_search_hint))
    }

    /**
     * Called from initView; it attaches the adapter and a vertical LinearLayoutManager, then sets
     * the short and long click handlers.
     */
    private fun initRecyclerView() {
        mBinding.recyclerView.apply {
            adapter = this@RecentGroupSessionActivity.adapter
            layoutManager = LinearLayoutManager(context)
        }
        adapter.setOnItemClickListener(object : IRecyclerViewItemClickListener<RecentContact> {
            override fun onClick(view: View, data: RecentContact, adapterPos: Int) {
                when (data.sessionType) {
                    // A contact with a null session type opens the search results page, with
                    // chat_search_type set to true and the search hint string, rather than a chat.
                    null -> {
                        DGRouter.with(this@RecentGroupSessionActivity)
                            .host(PageKey.Chat.module)
                            .path("activity_search_result")
                            .putBoolean("chat_search_type", true)
                            .putString(
                                "chat_search_hint",
                                DGResource.getString(R.string.chat_search_hint)
                            )
                            .forward()
                    }

                    // P2P, Team and SUPER_TEAM all open the same chat page keyed by contactId,
                    // with the session type passed as a Serializable. NEW_TASK plus CLEAR_TOP
                    // means an existing chat page already on the stack is brought forward and the
                    // activities above it are cleared.
                    SessionTypeEnum.P2P,
                    SessionTypeEnum.Team,
                    SessionTypeEnum.SUPER_TEAM -> {
                        DGRouter.with(this@RecentGroupSessionActivity)
                            .host(PageKey.Chat.module)
                            .path("activity_chat_session")
                            .addIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .addIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putString("chat_session_id", data.contactId)
                            .putSerializable(
                                "chat_session_type",
                                data.sessionType
                            )
                            .forward()
                    }

                    else -> {
                        // Any other session type, such as None, is only logged; nothing opens.
                        Logger2.log("--->无法处理${data.sessionType}类型会话")
                    }
                }
            }
        })
        // A long click opens the delete menu only for the same three session types that a short
        // click can open.
        adapter.setOnItemLongClickListener(object : IRecyclerViewItemLongClickListener<RecentContact> {
            override fun onClick(view: View, data: RecentContact, adapterPos: Int) {
                when (data.sessionType) {
                    SessionTypeEnum.Team, SessionTypeEnum.SUPER_TEAM, SessionTypeEnum.P2P -> {
                        showSessionItemMenu(
                            recentContact = data,
                            position = adapterPos
                        )
                    }

                    else -> {
                        Logger2.log("--->无法处理${data.sessionType}类型会话")
                    }
                }
            }
        })
    }

    /**
     * Builds a two-item popup under the navigation bar's more icon; picking an item opens that
     * item's url in the bridge web-view page.
     */
    private fun showMoreMenu() {
        val menuList = listOf(
            PopupMenuItem().apply {
                title = DGResource.getString(R.string.chat_service_index_title)
                icon = R.drawable.chat_service_icon
                url = "https://static.example/default_sub/#pages/im/serve/index"
            },
            PopupMenuItem().apply {
                title = DGResource.getString(R.string.chat_group_service_title)
                icon = R.drawable.chat_group_icon
                url = "https://static.example/default_sub/#pages/im/group/index"
            }
        )
        // getLocationOnScreen fills [x, y] with the icon's top-left corner in screen pixels, and
        // only y is used.
        val location = IntArray(2)
        mBinding.navigationBar.moreIcon.getLocationOnScreen(location)
        // The Y offset puts the popup just under the icon. For example, an icon top at 100px with
        // height 48px on a screen where dip2px(2f) is 6 gives 154px.
        PopupMenuBuilder(this@RecentGroupSessionActivity, mBinding.navigationBar)
            .setItems(menuList)
            .setOffsetX(mBinding.navigationBar.paddingEnd + DGResource.dip2px(1f))
            .setOffsetY(
                location[1] + mBinding.navigationBar.moreIcon.height + DGResource.dip2px(2f)
            )
            .setDimAmount(0.1f)
            .setBackground(R.drawable.chat_popup_background)
            .setOnItemClickListener { _, item ->
                DGRouter.with(this@RecentGroupSessionActivity)
                    .host(PageKey.Bridge.module)
                    .path("fragment_web_view")
                    .putString("open_url", item.url)
                    .forward()
            }.show()
    }

    /**
     * Sets the bar title from the NIM online status: connecting, logging in, or the default title
     * for every other status, including LOGINED and failures.
     */
    private val statusObserver = Observer<StatusCode> {
        when (it) {
            StatusCode.CONNECTING -> {
                mBinding.navigationBar.setTitleText(R.string.chat_title_connecting)
            }
            StatusCode.LOGINING -> {
                mBinding.navigationBar.setTitleText(R.string.chat_title_logining)
            }
            else -> {
                mBinding.navigationBar.setTitleText(R.string.chat_title_default)
            }
        }
    }


    /**
     * 是否在初始化视图前先初始化数据
     */
    override fun isInitDataFirst() = false

    /**
     * Passing true to observeOnlineStatus registers statusObserver; onDestroy and onNewIntent pass
     * false to remove it again.
     */
    override fun initData() {
        super.initData()
        NIMClient.getService(AuthServiceObserver::class.java)
            .observeOnlineStatus(statusObserver, true)
        viewModel.registerObservers(true)
    }

    /**
     * Back in the navigation bar finishes this activity.
     */
    override fun initView() {
        super.initView()
        mBinding.navigationBar.setOnBackClickListener { finish() }
        initRecyclerView()
    }

    /**
     * The LiveData observers use this activity as lifecycle owner, so they deliver values only
     * while it is started.
     */
    override fun initListener() {
        super.initListener()
        mBinding.navigationBar.setOnMoreClickListener { showMoreMenu() }
        // Shows loading before calling login, so the retry button's state changes at once.
        mBinding.includedHeader.loginButton.setOnClickListener {
            updateUiState(showLoading = true)
            viewModel.login()
        }
        viewModel.emptyLiveData.observe(this) { show ->
            updateUiState(showRefresh = show)
        }
        viewModel.showLoadingLiveData.observe(this) { show ->
            updateUiState(showLoading = show)
        }
        // A null or empty message sets forceError and a non-empty one sets showError, so every
        // emitted value leads to the error branch of updateUiState.
        viewModel.errorMsgLiveData.observe(this) { msg ->
            updateUiState(message = msg, forceError = msg.isNullOrEmpty())
        }
        // Calling updateUiState with no arguments recomputes the header from the current LiveData
        // values before the new list is shown.
        viewModel.recentListLiveData.observe(this) { list ->
            updateUiState()
            adapter.setNewData(list)
        }
        // A null state or a pending login shows the error header. An enabled level starts loading
        // through loadWhenReady(true). Any other state shows a blocking dialog built from the
        // state's texts.
        viewModel.accountLevelLiveData.observe(this) { state ->
            if (state == null || ImManager.needsLogin()) {
                updateUiState(forceError = true)
                return@observe
            }
            if (state.isLevelEnable) {
                viewModel.loadWhenReady(true)
                return@observe
            }
            //账号等级不可用的应该离开当前会话列表页
            val nBtn = DGDialogConfig.Button(
                "cancel",
                state.negative,
                "#656C74"
            )
            // A null colour leaves the positive button at the dialog's own colour; the negative
            // one is set to a fixed grey.
            val pBtn = DGDialogConfig.Button("sure", state.positive, null)
            DGDialogFragment.create()
                .setContent(state.title)
                .setButton(nBtn, pBtn)
                .setIDGDialogControlListener { which, _, _ ->
                    if (which == 0) {
                        // Button index 0 is the first one passed to setButton (cancel), which
                        // leaves this page; any other index opens state.positiveUrl in the web
                        // view.
                        finish()
                    } else {
                        DGRouter.with(this)
                            .host(PageKey.Bridge.module)
                            .path("fragment_web_view")
                            .putString("open_url", state.positiveUrl)
                            .forward()
                    }
                }
                .build()
                .showDialog(this, "checkState")
        }
    }

    /**
     * 显示会话右键菜单
     *
     * @param recentContact 当前右键点击的会话窗口
     * @param position 当前右键点击的会话在列表中的位置
     */
    private fun showSessionItemMenu(recentContact: RecentContact, position: Int) {
        // Asks NIM whether this session is pinned, which selects the pin or unpin label.
        val isTop = NIMClient.getService(MsgService::class.java)
            .isStickTopSession(recentContact.contactId, recentContact.sessionType)
        val toTopOptions = DGDialogConfig.Button(
            "pin",
            resources.getString(if (isTop) R.string.chat_quit_top else R.string.chat_to_top),
            ContextCompat.getColor(this, R.color.chat_pin_color)
        )
        val delOptions = DGDialogConfig.Button(
            "delete",
            resources.getString(R.string.chat_delete),
            ContextCompat.getColor(this, R.color.chat_delete_color),
        )
        val cancelOptions = DGDialogConfig.Button(
            "cancel",
            resources.getString(R.string.chat_cancel),
            ContextCompat.getColor(this, R.color.chat_cancel_color)
        )
        // Only cancelOptions and delOptions are passed to the dialog, so index 1 means delete.
        // Tapping outside the dialog closes it.
        DGDialogFragment.create()
            .setMaskClosable(true)
            .setContent(
                ResourceStrings.format(R.string.chat_delete_session_message, recentContact.fromNick)
            )
            .setButton(cancelOptions, delOptions)
            .setIDGDialogControlListener { which, _, _ ->
                if (which == 1) {
                    // The session is deleted through the view model, and the row at the
                    // long-clicked position is removed from the adapter at once, without waiting
                    // for a new list from recentListLiveData.
                    viewModel.deleteSession(recentContact)
                    adapter.remove(position)
                }
            }
            .build()
            .showDialog(this, "showSessionItemMenu")
    }

    /**
     * Runs on every return to the page: it refreshes the account level and sets the chatting
     * account to MSG_CHATTING_ACCOUNT_ALL with session type None before any login check.
     */
    override fun onResume() {
        super.onResume()
        viewModel.observeAccountLevel(this)
        NIMClient.getService(MsgService::class.java)
            .setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_ALL, SessionTypeEnum.None)
        // When ImManager reports that a login is needed, only the error header is shown and no NIM
        // login starts here.
        if (ImManager.needsLogin()) {
            updateUiState(forceError = true)
            return
        }
        // No new login starts while one is in progress or already done; any other status calls
        // viewModel.login().
        if (NIMClient.getStatus() == StatusCode.LOGINED || NIMClient.getStatus() == StatusCode.LOGINING) {
            return
        }
        viewModel.login()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Removes the status observer registered in initData so NIM stops calling back into a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        NIMClient.getService(AuthServiceObserver::class.java)
            .observeOnlineStatus(statusObserver, false)
    }

    /**
     * The defaults read the current LiveData values, so a caller passing one field keeps the
     * others. For example, updateUiState(showLoading = true) keeps the present empty flag.
     */
    private fun updateUiState(
        showRefresh: Boolean = viewModel.emptyLiveData.value == true,
        message: String? = null,
        forceError: Boolean = false,
        showLoading: Boolean = viewModel.showLoadingLiveData.value == true
    ) {
        val showError = !message.isNullOrEmpty() || forceError
        // Nothing to show: the header is hidden and the list is shown, unless a login is needed,
        // in which case the header stays and the list is hidden.
        if (!showRefresh && !showError && !showLoading) {
            if (!ImManager.needsLogin()) {
                mBinding.includedHeader.container.visibility = View.GONE
            }
            mBinding.recyclerView.visibility = if (ImManager.needsLogin()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            return
        }
        if (showRefresh && !ImManager.needsLogin()) {
            mBinding.recyclerView.visibility = View.VISIBLE
        }
        mBinding.includedHeader.container.visibility = View.VISIBLE
        // emptyView needs both showLoading and an empty recentContacts list; loadingView follows
        // showRefresh alone.
        mBinding.includedHeader.emptyView.visibility = if (
            showLoading &&
            viewModel.recentContacts.isEmpty()
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mBinding.includedHeader.loadingView.visibility =
            if (showRefresh) View.VISIBLE else View.GONE
        // Error text and the login button appear only for an error while not loading or
        // refreshing, and only when a login is needed. For example, forceError true with
        // needsLogin true shows both, while the same call without a login need hides both.
        if (showError && !showLoading && !showRefresh && ImManager.needsLogin()) {
            mBinding.includedHeader.errorText.visibility = View.VISIBLE
            mBinding.includedHeader.loginButton.visibility = View.VISIBLE
            // With no message, the text depends on wontAutoLoginForever, while the button label
            // just below depends on wontAutoLogin.
            if (message.isNullOrEmpty()) {
                mBinding.includedHeader.errorText.setText(
                    if (NIMClient.getStatus().wontAutoLoginForever()) {
                        R.string.chat_error_retry_forever
                    } else {
                        R.string.chat_error_retry
                    }
                )
            } else {
                mBinding.includedHeader.errorText.text = message
            }
            mBinding.includedHeader.loginButton.setText(
                if (NIMClient.getStatus().wontAutoLogin()) {
                    R.string.chat_login_retry_forever
                } else {
                    R.string.chat_login_retry
                }
            )
        } else {
            mBinding.includedHeader.loginButton.visibility = View.GONE
            mBinding.includedHeader.errorText.visibility = View.GONE
        }
    }

    /**
     * Stores the new intent, then removes every LiveData and NIM registration before repeating the
     * full setup in the same order as at creation.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (null == intent) {
            return
        }
        this.intent = intent
        // Drops the observers of the first setup so the calls below register each one only once.
        viewModel.emptyLiveData.removeObservers(this)
        viewModel.showLoadingLiveData.removeObservers(this)
        viewModel.errorMsgLiveData.removeObservers(this)
        viewModel.recentListLiveData.removeObservers(this)
        viewModel.accountLevelLiveData.removeObservers(this)
        // Passing false to registerObservers and observeOnlineStatus undoes the true calls made in
        // initData, which runs again below and registers them once more.
        viewModel.registerObservers(false)
        NIMClient.getService(AuthServiceObserver::class.java)
            .observeOnlineStatus(statusObserver, false)
        // isInitDataFirst returns false here, so initData runs last, after the views and listeners
        // are set up again.
        if (isInitDataFirst()) {
            initData()
        }
        initView()
        initListener()
        initObserve()
        if (!isInitDataFirst()) {
            initData()
        }
    }

}
