/*
 * Hosts one conversation screen. initData resolves the session id and type from the intent.
 * onCreate places the fragment that subclasses build and registers a team observer that onDestroy
 * removes. sendSessionMessage sends a message carried in the intent once the fragment's view
 * exists. Back presses go to the fragment first. Finishing a screen that is its task's root, when
 * it was opened with chat_with_conv_list, routes to the chat home.
 */
package com.bratetia.module.chat.session.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.chat.ImManager
import chat.base.BaseObserverActivity
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.module.base.constant.PageKey
import com.bratetia.module.chat.bean.DGGroupNotice
import com.bratetia.module.chat.session.SessionHelper
import com.bratetia.module.chat.session.fragment.MessageFragment
import com.bratetia.module.chat.uikit.api.NimUIKit
import com.bratetia.module.chat.uikit.api.model.team.TeamDataChangedObserver
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.model.Team

/**
 * 会话页的基类：从 intent 读出会话（chat_session_id 可带 p2p-/team-/superTeam- 前缀，
 * 或另给 chat_session_type），放入 buildMessageFragment 给出的消息界面，并发送 intent 带来的消息。
 */
abstract class SessionBaseActivity<VB : ViewBinding> : BaseObserverActivity<VB>() {

    /**
     * Set by initData and null before it runs; the type stays null if parsing gives none.
     */
    var sessionId: String? = null
    var sessionType: SessionTypeEnum? = null

    private var mMessageFragment: MessageFragment? = null

    val messageFragment: MessageFragment?
        get() = mMessageFragment

    fun setMessageFragment(fragment: MessageFragment?) {
        mMessageFragment = fragment
    }

    /**
     * Only notice changes are passed on to subclasses; team updates and removals are ignored here.
     */
    private val teamObserver = object : TeamDataChangedObserver {
        override fun onUpdateTeams(teams: MutableList<Team>?) {}

        override fun onRemoveTeam(team: Team?) {}

        override fun onNoticeChange(dgNotice: DGGroupNotice?) {
            // A null notice is dropped, so onGroupNoticeChange only ever receives a non-null one.
            dgNotice?.let { onGroupNoticeChange(it) }
        }
    }

    /** 是否用距离传感器切换听筒（语音消息） */
    open fun enableSensor(): Boolean = false

    abstract fun buildMessageFragment(): MessageFragment

    open fun onGroupNoticeChange(notice: DGGroupNotice) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with true here; onDestroy passes the same instance with false, so the two
        // calls must stay paired on this one field.
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamObserver, true)
        // buildMessageFragment runs on every onCreate. The cast holds because switchContent
        // returns the very fragment it was given.
        setMessageFragment(switchContent(buildMessageFragment()) as MessageFragment)
    }

    override fun onDestroy() {
        super.onDestroy()
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamObserver, false)
    }

    override fun initData() {
        super.initData()
        val rawId = intent.getStringExtra("chat_session_id")
        val type = intent.getSerializableExtra("chat_session_type") as SessionTypeEnum?
        if (type != null) {
            sessionId = rawId
            sessionType = type
        } else {
            val parsed = SessionHelper.parseSessionInAndType(rawId)
            sessionId = parsed.first
            sessionType = parsed.second
        }
    }

    /** 把消息界面放进它的容器，返回放入的 Fragment */
    fun switchContent(fragment: Fragment): Fragment {
        // The fragment chooses its own container through containerId, so that value must be set
        // before this call.
        val containerId = (fragment as? MessageFragment)?.containerId ?: 0
        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the cost of the change possibly not being kept in that saved state.
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
        return fragment
    }

    /** 已登录时发出 intent 里的 chat_session_message（只发一次） */
    fun sendSessionMessage() {
        // Checked before posting, so nothing is queued when the intent has no message or the user
        // is not logged in.
        if (intent.getSerializableExtra("chat_session_message") !is IMMessage || !ImManager.isLoggedIn()) {
            return
        }
        // Runs after the current message-queue work. executePendingTransactions forces the commit
        // from switchContent through first, so the fragment's view can exist.
        window.decorView.post {
            supportFragmentManager.executePendingTransactions()
            // Read again inside the posted block because an earlier posted run may already have
            // removed the extra.
            val message = intent.getSerializableExtra("chat_session_message") as? IMMessage
            val fragment = messageFragment
            if (message != null && fragment?.view != null) {
                // The extra is removed before sending, so any later call finds nothing and the
                // message goes out at most once. If the view was still null, the extra stays and a
                // later call can try again.
                intent.removeExtra("chat_session_message")
                fragment.sendMessage(message)
            }
        }
    }

    override fun onBackPressed() {
        // The fragment gets the back press first and returns true when it closed its open action
        // panel; only otherwise does the activity go back.
        if (messageFragment?.onBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }

    /** chat_with_conv_list 为 true 且会话页是任务里唯一的页面时，返回到会话列表 */
    override fun finish() {
        // The route starts before super.finish, so the chat home opens as this last screen of the
        // task closes.
        if (isTaskRoot && intent.getBooleanExtra("chat_with_conv_list", false)) {
            DGRouter.with(this).host(PageKey.Chat.module).path("activity_chat_main").forward()
        }
        super.finish()
    }
}
