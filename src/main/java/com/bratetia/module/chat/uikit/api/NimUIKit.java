/*
 * A static facade for the chat UI kit: every method forwards unchanged to NimUIKitImpl, so the
 * account, providers, session customizations and registrations are all held there. Screens and
 * holders reach shared services through these calls without touching the implementation class.
 */
package com.bratetia.module.chat.uikit.api;

import android.content.Context;

import com.bratetia.module.chat.session.viewholder.MsgViewHolderBase;
import com.bratetia.module.chat.uikit.api.model.contact.ContactProvider;
import com.bratetia.module.chat.uikit.api.model.recent.RecentCustomization;
import com.bratetia.module.chat.uikit.api.model.session.MsgRevokeFilter;
import com.bratetia.module.chat.uikit.api.model.session.SessionCustomization;
import com.bratetia.module.chat.uikit.api.model.team.TeamChangedObservable;
import com.bratetia.module.chat.uikit.api.model.team.TeamProvider;
import com.bratetia.module.chat.uikit.api.model.user.IUserInfoProvider;
import com.bratetia.module.chat.uikit.common.media.imageloader.ImageLoaderKit;
import com.bratetia.module.chat.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * 聊天 UI 组件的入口：各数据提供者、会话定制与消息 ViewHolder 的注册。实现在 {@link NimUIKitImpl}。
 */
public class NimUIKit {

    public static void init(Context context) {
        NimUIKitImpl.init(context);
    }

    public static Context getContext() {
        return NimUIKitImpl.getContext();
    }

    public static String getAccount() {
        return NimUIKitImpl.getAccount();
    }

    public static void setAccount(String account) {
        NimUIKitImpl.setAccount(account);
    }

    public static void logout() {
        NimUIKitImpl.logout();
    }

    /**
     * ChatSessionPageViewModel reads the P2P subtitle from this provider through getUserExtension.
     */
    public static IUserInfoProvider<NimUserInfo> getUserInfoProvider() {
        return NimUIKitImpl.getUserInfoProvider();
    }

    /**
     * ChatSessionPageViewModel looks up the team here to decide the more icon and the fallback
     * notice.
     */
    public static TeamProvider getTeamProvider() {
        return NimUIKitImpl.getTeamProvider();
    }

    public static ContactProvider getContactProvider() {
        return NimUIKitImpl.getContactProvider();
    }

    /**
     * The type is TeamChangedObservable, which posts every notification through
     * MainThreadExecutor, so observers run on the main thread.
     */
    public static TeamChangedObservable getTeamChangedObservable() {
        return NimUIKitImpl.getTeamChangedObservable();
    }

    public static ImageLoaderKit getImageLoaderKit() {
        return NimUIKitImpl.getImageLoaderKit();
    }

    public static SessionCustomization getCommonP2PSessionCustomization() {
        return NimUIKitImpl.getCommonP2PSessionCustomization();
    }

    /**
     * The SessionCustomization defaults allow every message to be sent and use the message content
     * as its digest, unless a subclass overrides them.
     */
    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        NimUIKitImpl.setCommonP2PSessionCustomization(customization);
    }

    public static SessionCustomization getCommonTeamSessionCustomization() {
        return NimUIKitImpl.getCommonTeamSessionCustomization();
    }

    public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
        NimUIKitImpl.setCommonTeamSessionCustomization(customization);
    }

    public static void setRecentCustomization(RecentCustomization customization) {
        NimUIKitImpl.setRecentCustomization(customization);
    }

    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
        NimUIKitImpl.setMsgRevokeFilter(filter);
    }

    /**
     * MsgAdapter builds holders by reflection, so a registered holder class needs a public
     * constructor that takes BaseMultiItemFetchLoadAdapter.
     */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        NimUIKitImpl.registerMsgItemViewHolder(attach, viewHolder);
    }

    /**
     * The tip holder is built the same reflective way, so it needs the same public constructor.
     */
    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        NimUIKitImpl.registerTipMsgViewHolder(viewHolder);
    }
}
