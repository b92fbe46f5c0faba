/*
 * Implements the SDK's UserInfoProvider by delegating to providers registered with NimUIKit and to
 * helper utilities. For notifications it builds the sender's display name, a title that appends a
 * P2P contact's default organisation after '@', and an avatar bitmap. The avatar is resolved from
 * a short URL to its original form, waiting up to 200 ms, is read only from the image cache, and
 * otherwise falls back to a bundled default drawable.
 */
package com.bratetia.module.chat.uikit.api.wrapper;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.bratetia.module.chat.bean.DGIMUserInfo;
import com.bratetia.module.chat.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import app.chat.ChatConstants;
import app.chat.ImManager;

import chat.message.util.TeamUtil;
import chat.message.util.UserInfoUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class NimUserInfoProvider implements UserInfoProvider {

    @Override
    public UserInfo getUserInfo(String account) {
        return NimUIKit.getUserInfoProvider().getUserInfo(account);
    }

    @Override
    public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
        // The helper takes account, session type, then session id, which is a different order from
        // this method's parameters.
        return UserInfoUtil.getSessionDisplayName(account,sessionType,sessionId);
    }

    @Override
    public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String nickOrSessionId) {
        int defaultResId = ChatConstants.DEFAULT_USER_AVATAR;
        String url = null;
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] originUrl = {null};
        // Only P2P and Team sessions look up an avatar URL; other types start with a null URL.
        if (SessionTypeEnum.P2P == sessionType) {
            UserInfo userInfo = getUserInfo(nickOrSessionId);
            url = userInfo != null ? userInfo.getAvatar() : null;
        } else if (SessionTypeEnum.Team == sessionType) {
            Team team = NimUIKit.getTeamProvider().getTeamById(nickOrSessionId);
            url = team != null ? team.getIcon() : null;
        }

        // Seeds the result with the unresolved URL, so if the callback misses the wait, the cache
        // lookup uses this URL.
        originUrl[0] = url;

        // The callback overwrites the URL with the returned result without checking the code, then
        // releases the latch.
        NIMClient.getService(NosService.class).getOriginUrlFromShortUrl(url).setCallback(new RequestCallbackWrapper<String>() {
            @Override
            public void onResult(int code, String result, Throwable throwable) {
                originUrl[0] = result;
                countDownLatch.countDown();
            }
        });
        // 阻塞获取最新url地址
        try {
            // Blocks the calling thread for at most 200 ms. The timeout result is ignored, and an
            // interrupt is only printed.
            countDownLatch.await(200, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Bitmap avatarBitmap = null;
        // Only the cache is consulted, so an image that is not loaded yet gives the default
        // avatar.
        if (!TextUtils.isEmpty(originUrl[0])) {
            avatarBitmap = NimUIKit.getImageLoaderKit().getNotificationBitmapFromCache(originUrl[0]);
        }

        if (avatarBitmap == null) {
            if (SessionTypeEnum.Team == sessionType || SessionTypeEnum.SUPER_TEAM == sessionType) {
                // Team and super-team sessions swap the user default for a team image chosen by
                // TeamUtil.
                defaultResId = TeamUtil.isTeamFeatureEnabled(nickOrSessionId) ? ChatConstants.DEFAULT_TEAM_AVATAR : ChatConstants.DEFAULT_SUPER_TEAM_AVATAR;
            }
            Drawable drawable = ContextCompat.getDrawable(ImManager.INSTANCE.getApplication(), defaultResId);
            // Drawables that are not bitmaps are not converted, so the method returns null for
            // them.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                avatarBitmap = bd.getBitmap();
            }
        }
        return avatarBitmap;
    }

    @Override
    public String getDisplayTitleForMessageNotifier(IMMessage message) {
        String title = UserInfoUtil.getSessionName(message.getSessionId(),message.getSessionType());
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            DGIMUserInfo dgIMUserInfo = NimUIKit.getUserInfoProvider().getUserExtension(message.getSessionId());
            if (dgIMUserInfo != null && !TextUtils.isEmpty(dgIMUserInfo.getDefaultOrg())) {
                // For example, title X with org Y gives "X@Y", and a null title gives "@Y".
                title = (title == null ? "" : title) + "@" + dgIMUserInfo.getDefaultOrg();
            }
        }
        return title;
    }
}
