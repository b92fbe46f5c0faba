/*
 * Process-wide static registry for the chat UI kit. init stores the application context and sets
 * up default providers, the image loader and the team cache observers, while setAccount and logout
 * bind or drop the signed-in account and its team cache. The remaining members are getters and
 * setters for providers, observables and session customizations that the rest of the kit reads.
 * init must run before getContext or getImageLoaderKit return anything but null.
 */
package com.bratetia.module.chat.uikit.impl;

import android.content.Context;

import com.bratetia.module.chat.session.viewholder.MsgViewHolderBase;
import com.bratetia.module.chat.session.viewholder.MsgViewHolderFactory;
import com.bratetia.module.chat.uikit.api.model.contact.ContactProvider;
import com.bratetia.module.chat.uikit.api.model.recent.RecentCustomization;
import com.bratetia.module.chat.uikit.api.model.session.MsgRevokeFilter;
import com.bratetia.module.chat.uikit.api.model.session.SessionCustomization;
import com.bratetia.module.chat.uikit.api.model.team.TeamChangedObservable;
import com.bratetia.module.chat.uikit.api.model.team.TeamProvider;
import com.bratetia.module.chat.uikit.api.model.user.IUserInfoProvider;
import com.bratetia.module.chat.uikit.api.model.user.UserInfoObservable;
import com.bratetia.module.chat.uikit.common.media.imageloader.ImageLoaderKit;
import com.bratetia.module.chat.uikit.impl.cache.TeamDataCache;
import com.bratetia.module.chat.uikit.impl.customization.DefaultRecentCustomization;
import com.bratetia.module.chat.uikit.impl.provider.DefaultContactProvider;
import com.bratetia.module.chat.uikit.impl.provider.DefaultTeamProvider;
import com.bratetia.module.chat.uikit.impl.provider.DefaultUserInfoProvider;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * NimUIKit 的状态：当前账号、数据提供者、会话定制。
 */
public final class NimUIKitImpl {

    /**
     * Holds the application context, not the one passed in, so an Activity given to init is not
     * kept alive by this static field.
     */
    private static Context context;
    private static String account;
    private static IUserInfoProvider<NimUserInfo> userInfoProvider;
    private static TeamProvider teamProvider;
    private static ContactProvider contactProvider;
    /**
     * The two observables are created once with the class and never replaced, so listeners
     * registered on them survive init and logout.
     */
    private static final UserInfoObservable userInfoObservable = new UserInfoObservable();
    private static final TeamChangedObservable teamChangedObservable = new TeamChangedObservable();
    private static ImageLoaderKit imageLoaderKit;
    private static SessionCustomization commonP2PSessionCustomization;
    private static SessionCustomization commonTeamSessionCustomization;
    private static RecentCustomization recentCustomization;
    private static MsgRevokeFilter msgRevokeFilter;

    private NimUIKitImpl() {
    }

    public static void init(Context context) {
        NimUIKitImpl.context = context.getApplicationContext();
        // Providers already present survive a repeated init; only missing ones get defaults.
        if (userInfoProvider == null) {
            userInfoProvider = new DefaultUserInfoProvider();
        }
        if (teamProvider == null) {
            teamProvider = new DefaultTeamProvider();
        }
        if (contactProvider == null) {
            contactProvider = new DefaultContactProvider();
        }
        // Unlike the providers, the image loader is rebuilt on every init.
        imageLoaderKit = new ImageLoaderKit(NimUIKitImpl.context);
        TeamDataCache.getInstance().registerObservers(true);
    }

    public static Context getContext() {
        return context;
    }

    public static String getAccount() {
        return account;
    }

    /** 登录成功后设置账号，并载入该账号的群 */
    public static void setAccount(String account) {
        NimUIKitImpl.account = account;
        // A null account only clears the field; the team cache is built only for a real account.
        if (account != null) {
            // buildCache runs again on each non-null setAccount, including a repeat of the same
            // account.
            TeamDataCache.getInstance().buildCache();
        }
    }

    public static void logout() {
        account = null;
        // Providers, observables and customizations stay as they are across logout; only the
        // account and the team cache are reset.
        TeamDataCache.getInstance().clear();
    }

    public static IUserInfoProvider<NimUserInfo> getUserInfoProvider() {
        return userInfoProvider;
    }

    public static UserInfoObservable getUserInfoObservable() {
        return userInfoObservable;
    }

    public static TeamProvider getTeamProvider() {
        return teamProvider;
    }

    public static ContactProvider getContactProvider() {
        return contactProvider;
    }

    public static TeamChangedObservable getTeamChangedObservable() {
        return teamChangedObservable;
    }

    public static ImageLoaderKit getImageLoaderKit() {
        return imageLoaderKit;
    }

    public static SessionCustomization getCommonP2PSessionCustomization() {
        // Null until a caller sets it.
        return commonP2PSessionCustomization;
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        commonP2PSessionCustomization = customization;
    }

    public static SessionCustomization getCommonTeamSessionCustomization() {
        return commonTeamSessionCustomization;
    }

    public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
        commonTeamSessionCustomization = customization;
    }

    public static RecentCustomization getRecentCustomization() {
        // Created lazily, so passing null to setRecentCustomization brings the default back on the
        // next get.
        if (recentCustomization == null) {
            recentCustomization = new DefaultRecentCustomization();
        }
        return recentCustomization;
    }

    public static void setRecentCustomization(RecentCustomization customization) {
        recentCustomization = customization;
    }

    public static MsgRevokeFilter getMsgRevokeFilter() {
        // Null when no filter has been set.
        return msgRevokeFilter;
    }

    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
        msgRevokeFilter = filter;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        // Registration goes straight to MsgViewHolderFactory, and this class keeps no copy.
        MsgViewHolderFactory.register(attach, viewHolder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        MsgViewHolderFactory.registerTipMsgViewHolder(viewHolder);
    }
}
