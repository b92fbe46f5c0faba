/*
 * Shows contact details for a chat session and lets the user pin the session, toggle message
 * notifications or search its records. initData reads the account id, session id and session type
 * from the intent and shows the cached avatar and display name at once. It then asks
 * SessionSettingsViewModel to load business data. Observers in initObserve redraw the switches,
 * avatar, name and organization text whenever the view model publishes. Switch listeners send
 * changes back to the view model. initView hides the avatar card only when the caller passes
 * chat_contact_show_control as false.
 */
package com.bratetia.module.chat.contact

import android.view.View
import androidx.activity.viewModels
import app.chat.ChatStringResources
import app.chat.ImManager
import chat.base.BaseObserverActivity
import app.chat.ui.binding.ContactCardBinding
import chat.message.util.UserInfoUtil
import chat.session.settings.SessionSettingsViewModel
import com.bratetia.library.router.annotation.RouterAnno
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.support.ParameterSupport
import com.bratetia.module.base.constant.PageKey
import com.bratetia.module.chat.bean.DGIMRoleEnum
import com.bratetia.module.chat.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

/**
 * 联系人信息页
 */
@RouterAnno(path = "activity_contact_info")
class ChatContactInfoActivity : BaseObserverActivity<ContactCardBinding>() {
    val viewModel by viewModels<SessionSettingsViewModel>()
    override fun initData() {
        super.initData()
        // Any of these three values may be null; the display name below is still computed from
        // whatever is present.
        val accountId = ParameterSupport.getString(intent, "chat_account_id")
        val sessionId = ParameterSupport.getString(intent, "chat_session_id")
        val sessionType =
            ParameterSupport.getSerializable(intent, "chat_session_type") as SessionTypeEnum?

        NimUIKit.getUserInfoProvider().getUserInfo(accountId)?.let {
            mBinding.avatarView.loadAvatar(it.avatar)
        }
        mBinding.detailText.text =
            UserInfoUtil.getSessionDisplayName(accountId, sessionType, sessionId)
        // Without an account id or a logged-in IM session no load is requested, so the page keeps
        // only the values set above.
        if (accountId != null && ImManager.isLoggedIn()) {
            // 加载用户业务信息
            viewModel.load(accountId, sessionId, sessionType)
        }
    }

    override fun initListener() {
        super.initListener()

        mBinding.navigationBar.setOnBackClickListener { finish() }

        // 置顶该联系人
        mBinding.secondItem.setCheckListener { _, isChecked ->
            viewModel.setStickTop(isChecked)
        }

        mBinding.firstItem.setCheckListener { _, isChecked ->
            viewModel.setMessageNotify2(isChecked)
        }

        // 查找聊天内容
        mBinding.thirdItem.setOnClickListener {
            // All the original extras are forwarded, so the search page gets the same account and
            // session keys as this page.
            DGRouter.with(this)
                .host(PageKey.Chat.module)
                .path("activity_search_record")
                .putAll(intent.extras)
                .forward()
        }
    }

    override fun initObserve() {
        super.initObserve()

        viewModel.stickTopLiveData.observe(this) {
            mBinding.secondItem.setChecked(it)
        }

        viewModel.messageNotifyLiveData.observe(this) {
            mBinding.firstItem.setChecked(it)
        }

        viewModel.memberLiveData.observe(this) {
            NimUIKit.getUserInfoProvider().getUserInfo(viewModel.accountId)?.let {
                mBinding.avatarView.loadAvatar(it.avatar)
            }
            // Unlike initData, which passes sessionId, this call passes the view model's teamId as
            // the third argument.
            mBinding.detailText.text = UserInfoUtil.getSessionDisplayName(
                viewModel.accountId,
                viewModel.sessionType,
                viewModel.teamId
            )
        }

        viewModel.userInfoLiveData.observe(this) { userInfo ->
            val role = DGIMRoleEnum.get(userInfo?.accountType)
            // The default avatar is chosen from the account type's role before the real avatar is
            // loaded over it.
            mBinding.avatarView.setDefaultImageResId(role.icon)
            NimUIKit.getUserInfoProvider().getUserInfo(viewModel.accountId)?.let {
                mBinding.avatarView.loadAvatar(it.avatar)
            }
            // A null or empty organization list clears nameText and ends the observer.
            if (userInfo?.orgList.isNullOrEmpty()) {
                mBinding.nameText.text = ""
                return@observe
            } else {
                val sb = StringBuilder(resources.getString(ChatStringResources.organizationTitle))
                // With more than one organization, the title and every entry each get their own
                // line; a single entry follows the title directly.
                if (userInfo!!.orgList.size > 1) {
                    sb.append("\n")
                }
                // Each entry is the name, then " | " and the role label when both exist; otherwise
                // it is just whichever one exists. For example, [(A, ADMINISTRATOR), (B, OTHER)]
                // gives the title, then "A | 管理员", then "B" on separate lines.
                userInfo.orgList.forEachIndexed { idx, item ->
                    val roleName =
                        when (item.role) {
                            "ADMINISTRATOR" -> "管理员"
                            "LEGAL_REPRESENTATIVE" -> "法定代表人"
                            "AGENT" -> "经办人"
                            else -> null
                        }
                    if (!item.name.isNullOrEmpty()) {
                        sb.append(item.name)
                        if (roleName.isNullOrEmpty().not()) {
                            sb.append(" | ")
                        }
                    }
                    if (roleName != null) {
                        sb.append(roleName)
                    }
                    if (userInfo.orgList.size > 1 && idx != userInfo.orgList.size - 1) {
                        sb.append("\n")
                    }
                }

                mBinding.nameText.text = sb.toString()
            }
        }
    }

    override fun initView() {
        super.initView()
        // The flag defaults to true, so only an explicit false hides avatarCard.
        mBinding.avatarCard.visibility = if (ParameterSupport.getBoolean(
                intent,
                "chat_contact_show_control",
                true
            ) == true
        ) View.VISIBLE else View.GONE
    }
}
