/*
 * Avatar view that turns an account, a message's sender or a team into an image URL and hands it
 * to loadAvatar, which loads it through Glide with a circular crop. A default resource, if set,
 * covers the empty-URL, loading and error cases.
 */
package com.bratetia.module.chat.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bratetia.module.chat.uikit.api.NimUIKit;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * 圆形头像：按账号读用户头像，按群读群图标，没有地址时显示默认图。
 */
public class HeadImageView extends AppCompatImageView {

    /**
     * 0 means no default image, so an empty URL then leaves the view blank.
     */
    private int defaultImageResId;

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDefaultImageResId(int resId) {
        this.defaultImageResId = resId;
    }

    public void loadBuddyAvatar(String account) {
        // A missing provider and an unknown account both end as a null URL, so the default image
        // is shown.
        UserInfo userInfo = NimUIKit.getUserInfoProvider() == null ? null : NimUIKit.getUserInfoProvider().getUserInfo(account);
        loadAvatar(userInfo == null ? null : userInfo.getAvatar());
    }

    /** The sender's avatar. */
    public void loadBuddyAvatar(IMMessage message) {
        loadBuddyAvatar(message == null ? null : message.getFromAccount());
    }

    public void loadTeamIconByTeam(Team team) {
        loadAvatar(team == null ? null : team.getIcon());
    }

    public void loadAvatar(String url) {
        if (TextUtils.isEmpty(url)) {
            // Clearing first cancels any Glide load still pending for this view, so a recycled row
            // does not later show a previous avatar over the default.
            Glide.with(getContext()).clear(this);
            if (defaultImageResId != 0) {
                setImageResource(defaultImageResId);
            } else {
                setImageDrawable(null);
            }
            return;
        }
        RequestOptions options = new RequestOptions().circleCrop();
        if (defaultImageResId != 0) {
            options = options.placeholder(defaultImageResId).error(defaultImageResId);
        }
        Glide.with(getContext()).load(url).apply(options).into(this);
    }
}
