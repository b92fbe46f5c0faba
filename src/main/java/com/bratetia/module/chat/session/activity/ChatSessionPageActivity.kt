/*
 * Hosts one chat conversation, either one-to-one or team, on top of SessionBaseActivity. It builds
 * the message fragment from the intent's session id and type, and it wires up the navigation bar,
 * the login bar, the team to-do banner and the group notice strip. UI state flows from
 * ChatSessionPageViewModel LiveData into observers registered in initObserve. An NIM online-status
 * observer, added in onCreate and removed in onDestroy, updates the title and the login bar.
 * handlerViewState alone decides which login and content views are visible. onNewIntent reruns the
 * init sequence in the base class's order and swaps in a fresh fragment.
 */
package com.bratetia.module.chat.session.activity

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.bratetia.library.base.FrameworkFacade
import app.module.common.log.Logger2
import com.bratetia.library.router.annotation.RouterAnno
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.support.ParameterSupport
import com.bratetia.library.uikit.dialog.DGDialogFragment
import com.bratetia.library.uikit.utils.DGResource
import app.common.util.res.ResourceStrings
import com.bratetia.module.base.constant.PageKey
import app.chat.ImManager
import com.bratetia.module.chat.R
import com.bratetia.module.chat.bean.DGGroupNotice
import app.chat.ui.binding.NavPageBinding
import com.bratetia.module.chat.recent.activity.ChatMainActivity
import com.bratetia.module.chat.session.fragment.MessageFragment
import com.bratetia.module.chat.session.fragment.TeamMessageFragment
import com.bratetia.module.chat.session.viewmodel.ChatSessionPageViewModel
import com.bratetia.module.chat.uikit.api.NimUIKit
import com.bratetia.module.chat.uikit.impl.cache.TeamDataCache
import chat.message.util.TeamUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

@RouterAnno(path = "activity_chat_session")
class ChatSessionPageActivity : SessionBaseActivity<NavPageBinding>() {

    override fun enableSensor(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume keeps the to-do banner current whenever the page comes back
        // to the foreground.
        mViewModel.refreshTeamTodoCount()
    }

    override fun buildMessageFragment(): MessageFragment {
        // Starting from the intent's extras passes caller keys such as chat_message_anchor on to
        // the fragment; a fresh Bundle is used only when there are no extras.
        val arguments = intent.extras ?: Bundle()
        arguments.putSerializable("chat_session_type", sessionType)
        arguments.putString("chat_session_id", sessionId)
        // P2P customization is used for P2P sessions and also for teams where
        // TeamUtil.isTeamFeatureEnabled is true. The fragment class below depends on the type
        // alone, so such a team gets TeamMessageFragment with P2P customization.
        arguments.putSerializable(
            "chat_session_customization",
            if (sessionType == SessionTypeEnum.P2P || TeamUtil.isTeamFeatureEnabled(sessionId)) {
                NimUIKit.getCommonP2PSessionCustomization()
            } else {
                NimUIKit.getCommonTeamSessionCustomization()
            },
        )
        val fragment = if (sessionType == SessionTypeEnum.Team) {
            TeamMessageFragment()
        } else {
            MessageFragment()
        }
        fragment.arguments = arguments
        // The container id tells switchContent where to place this fragment.
        fragment.setContainerId(R.id.message_container)
        return fragment
    }

    /**
     * The pendingAll default reads the loading LiveData at call time. Example: initData with login
     * needed calls (null, true). hideMode is false, and with no loading the status text and retry
     * button show. An empty textStatus then falls back to the kicked-offline or login-error
     * string.
     */
    private fun handlerViewState(
        textStatus: String? = null,
        pendingLogin: Boolean = false,
        pendingAll: Boolean = (mViewModel.showLoadingLiveData.value == true),
    ) {
        val hideMode = textStatus.isNullOrEmpty() && !pendingLogin
        // With nothing to report, the login bar stays visible only while a login is still needed,
        // and the content frame is shown only when logged in.
        if (hideMode && !pendingAll) {
            if (!ImManager.needsLogin()) {
                mBinding.toolbarInclude.loginBar.visibility = View.GONE
            }
            mBinding.contentFrame.visibility = if (ImManager.needsLogin()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        } else {
            if (!ImManager.needsLogin()) {
                mBinding.contentFrame.visibility = View.VISIBLE
            }
            mBinding.toolbarInclude.loginBar.visibility = View.VISIBLE
            mBinding.toolbarInclude.loginProgress.visibility =
                if (pendingAll) View.VISIBLE else View.GONE
            // Status text and button appear only when there is an error or a pending login,
            // nothing is loading, and login is still needed; loading shows just the progress.
            if (!hideMode && !pendingAll && ImManager.needsLogin()) {
                mBinding.toolbarInclude.loginStatusText.visibility = View.VISIBLE
                mBinding.toolbarInclude.loginButton.visibility = View.VISIBLE
                if (textStatus.isNullOrEmpty()) {
                    val statusText = if (NIMClient.getStatus().wontAutoLoginForever()) {
                        R.string.chat_you_have_been_kicked_offline
                    } else {
                        R.string.chat_login_error
                    }
                    mBinding.toolbarInclude.loginStatusText.setText(statusText)
                } else {
                    mBinding.toolbarInclude.loginStatusText.setText(textStatus)
                }
                // The button label depends on whether the SDK status says it will not auto-login.
                mBinding.toolbarInclude.loginButton.setText(
                    if (NIMClient.getStatus().wontAutoLogin()) R.string.chat_login_retry else R.string.chat_login_end_retry,
                )
            } else {
                mBinding.toolbarInclude.loginButton.visibility = View.GONE
                mBinding.toolbarInclude.loginStatusText.visibility = View.GONE
            }
        }
    }

    override fun initData() {
        super.initData()
        // When login is needed, only the login bar is shown. Otherwise a login starts only if the
        // client is neither logged in nor already logging in, which avoids a second concurrent
        // attempt.
        if (ImManager.needsLogin()) {
            handlerViewState(null, true)
        } else if (NIMClient.getStatus() != StatusCode.LOGINED && NIMClient.getStatus() != StatusCode.LOGINING) {
            mViewModel.login()
        }
        // Local copies let the null check smart-cast the base-class properties.
        val sessionId = sessionId
        val sessionType = sessionType
        if (sessionId != null && sessionType != null) {
            mViewModel.initSession(sessionId, sessionType)
        }
        // sendSessionMessage also runs again in the status observer once LOGINED arrives.
        sendSessionMessage()
    }

    override fun initView() {
        super.initView()
        mBinding.navigationBar.setTitleText(intent?.getStringExtra("page_title"))
        mBinding.navigationBar.setOnBackClickListener {
            finish()
        }
        // The back text is reused as the unread badge. It stays hidden until the unread observer
        // in initObserve shows it.
        val backTextView = mBinding.navigationBar.backText
        backTextView.visibility = View.GONE
        backTextView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        backTextView.setBackgroundResource(R.drawable.back_background)
        backTextView.setPadding(DGResource.dip2px(6.0f), 0, DGResource.dip2px(6.0f), 0)
    }

    /**
     * Reads chat_session_id through ParameterSupport and returns null when it is absent. Example:
     * "team-123" comes back as "team-123", and onNewIntent compares that value with sessionId.
     */
    private fun parseSessionType(intent: Intent): String? {
        val chatSessionId = ParameterSupport.getString(intent, "chat_session_id")
        if (chatSessionId != null) {
            // The prefix-stripped ids are computed but not returned; the raw id is returned.
            when {
                chatSessionId.startsWith("p2p-", true) -> {
                    chatSessionId.substring(4)
                }

                chatSessionId.startsWith("team-", true) -> {
                    chatSessionId.substring(5)
                }

                chatSessionId.startsWith("superTeam-", true) -> {
                    chatSessionId.substring(10)
                }
            }
        }
        return chatSessionId
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // The new intent is set first so that init methods and buildMessageFragment read its
            // extras.
            setIntent(intent)
            val newSessionId = parseSessionType(intent)
            Logger2.info("chat session newSessionId:$newSessionId old:${sessionId}")
            if (newSessionId.isNullOrEmpty()) {
                return
            }
            // A rebuild happens when the id differs, or for the same session when an anchor asks
            // to jump to a message.
            if (!TextUtils.equals(newSessionId, sessionId) || getIntent().hasExtra("chat_message_anchor")) {
                // isInitDataFirst decides whether initData runs before or after the view, listener
                // and observer setup, matching the base class order.
                if (isInitDataFirst()) {
                    initData()
                }
                initView()
                initListener()
                initObserve()
                if (!isInitDataFirst()) {
                    initData()
                }
                setMessageFragment(switchContent(buildMessageFragment()) as MessageFragment)
                // Removing the anchor means a later intent for the same session without one will
                // not rebuild again.
                getIntent().removeExtra("chat_message_anchor")
            }
        }
    }

    override fun initListener() {
        super.initListener()
        mBinding.toolbarInclude.loginButton.setOnClickListener {
            // Showing the progress right away gives feedback before the view model reports
            // loading.
            handlerViewState(pendingAll = true)
            mViewModel.login()
        }
        mBinding.navigationBar.setOnMoreClickListener {
            // Teams open group info. Otherwise sessionId doubles as the account id for contact
            // info.
            if (sessionType == SessionTypeEnum.Team) {
                DGRouter.with(this)
                    .host(PageKey.Chat.module)
                    .path("activity_group_info")
                    .putString("chat_session_id", sessionId)
                    .putSerializable("chat_session_type", sessionType).forward()
            } else {
                DGRouter.with(this)
                    .host(PageKey.Chat.module)
                    .path("activity_contact_info")
                    .putString("chat_account_id", sessionId)
                    .putString("chat_session_id", sessionId)
                    .putBoolean("chat_contact_show_control", true)
                    .putSerializable("chat_session_type", sessionType).forward()
            }
        }
        mBinding.searchInclude.button.setOnClickListener {
            // The banner button acts only for team sessions and passes sessionId as the groupId of
            // the to-do web page.
            if (sessionType != SessionTypeEnum.Team) {
                return@setOnClickListener
            }
            DGRouter.with(this).host(PageKey.Bridge.module)
                .path("fragment_web_view")
                .putString(
                    "open_url",
                    "https://static.portal.example/default_sub/#/pages/im/group-todoList/index?groupId=${sessionId}",
                ).forward()
        }
        mBinding.avatarImage.setOnClickListener {
            // Dismissing marks the notice never-show in TeamDataCache. Clearing the LiveData then
            // hides infoLayout through the notice observer; postValue applies the change later on
            // the main thread.
            mViewModel.teamNoticeLiveData.value?.let {
                TeamDataCache.getInstance().updateGroupNotice(it.apply {
                    isNeverShow = true
                })
            }
            mViewModel.teamNoticeLiveData.postValue(null)
        }
        mBinding.infoLayout.setOnClickListener {
            // Tapping the strip shows the full notice in a dialog, with null content shown as
            // empty text.
            if (mViewModel.teamNoticeLiveData.value == null) {
                return@setOnClickListener
            }
            mViewModel.teamNoticeLiveData.value?.let {
                DGDialogFragment.create()
                    .setMaskClosable(true)
                    .setTitle(R.string.chat_group_notification)
                    .setContent(it.content ?: "")
                    .setNegativeButton(R.string.chat_line_agree, null)
                    .build()
                    .showDialog(this@ChatSessionPageActivity, "showGroupNotice")
            }
        }
    }

    override fun initObserve() {
        super.initObserve()
        // backToMain is true only when this task's activity stack contains ChatMainActivity. It is
        // evaluated each time initObserve runs.
        val backToMain =
            FrameworkFacade.getActivityLifecycle().getTaskActivityStacks().get(taskId)?.any { it is ChatMainActivity } == true
        mViewModel.showLoadingLiveData.observe(this) {
            handlerViewState(pendingLogin = false, pendingAll = it)
        }
        mViewModel.errorMsgLiveData.observe(this) {
            handlerViewState(textStatus = it)
        }
        // The unread badge is wired only when the extra is not false (its default is true) and the
        // main page sits underneath.
        if (intent.getBooleanExtra(
                "chat_session_unread_count",
                true,
            ) && backToMain
        ) {
            mViewModel.unreadTotalCountLiveData.observe(this) { count ->
                mBinding.navigationBar.backText.also {
                    if (count > 0) {
                        it.visibility = View.VISIBLE
                    } else {
                        it.visibility = View.GONE
                    }
                    // The badge is capped: 42 shows "42" and 1234 shows "999+".
                    it.text = if (count > 999) {
                        "999+"
                    } else {
                        "$count"
                    }
                }
            }
        }
        mViewModel.moreIconVisibilityLiveData.observe(this) {
            mBinding.navigationBar.setMoreIconVisibility(it)
            mBinding.navigationBar.moreIcon.setImageResource(
                if (sessionType == SessionTypeEnum.Team) {
                    R.drawable.team_more_icon
                } else {
                    R.drawable.p2p_more_icon
                },
            )
        }
        mViewModel.sessionTitleLiveData.observe(this) {
            mBinding.navigationBar.setTitleText(it)
        }
        mViewModel.sessionSubTitleLiveData.observe(this) {
            mBinding.navigationBar.setSubTitleText(it)
            mBinding.navigationBar.setSubTitleVisibility(!it.isNullOrEmpty())
        }
        mViewModel.teamTodoCountLiveData.observe(this) {
            // A null or zero count hides the banner.
            if (it != null && it > 0) {
                mBinding.searchInclude.container.visibility = View.VISIBLE
                // The span covers the indices from 1 up to 2 plus the digit count. For a count of
                // 12 that is [1, 4), which is three characters.
                mBinding.searchInclude.text.text = SpannableString(
                    resources.getString(
                        R.string.chat_team_todo_remind,
                        it,
                    ),
                ).also { spannable ->
                    spannable.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary)),
                        1,
                        1 + 1 + "$it".length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
            } else {
                mBinding.searchInclude.container.visibility = View.GONE
            }
        }
        mViewModel.teamNoticeLiveData.observe(this) {
            // Line breaks become spaces so the notice fits on a one-line header, and a null notice
            // formats with an empty string.
            mBinding.titleText.text = ResourceStrings.format(
                R.string.chat_group_notification_h,
                it?.content?.replace("\n", " ")?.replace("\r", " ") ?: "",
            )
            // The strip is hidden whenever the notice or its content is null or empty.
            mBinding.infoLayout.visibility = if (it?.content.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    /**
     * viewModels() scopes the view model to this activity, so it survives configuration changes.
     */
    private val mViewModel: ChatSessionPageViewModel by viewModels()
    /**
     * CONNECTING and LOGINING show a status as the title. LOGINED resets the login bar through the
     * defaults, resends the session message and restores the title. Every other status only
     * restores the title.
     */
    private val mUserStatusObserver = Observer<StatusCode> {
        when (it) {
            StatusCode.CONNECTING -> {
                mBinding.navigationBar.setTitleText(R.string.chat_status_connecting)
            }

            StatusCode.LOGINING -> {
                mBinding.navigationBar.setTitleText(R.string.chat_status_logining)
            }

            StatusCode.LOGINED -> {
                handlerViewState()
                sendSessionMessage()
                mBinding.navigationBar.setTitleText(mViewModel.sessionTitleLiveData.value)
            }

            else -> {
                mBinding.navigationBar.setTitleText(mViewModel.sessionTitleLiveData.value)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing true registers the observer; the matching false in onDestroy stops callbacks
        // once the activity is gone.
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(
            mUserStatusObserver,
            true,
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(
            mUserStatusObserver,
            false,
        )
    }

    /**
     * Notices for other teams are ignored. postValue can be called from any thread and delivers on
     * the main thread.
     */
    override fun onGroupNoticeChange(notice: DGGroupNotice) {
        if (!TextUtils.equals(notice.teamId, sessionId)) {
            return
        }
        mViewModel.teamNoticeLiveData.postValue(notice)
    }
}
