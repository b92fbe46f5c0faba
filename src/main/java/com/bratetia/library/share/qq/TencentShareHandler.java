/*
 * Base for the QQ share handlers: creates the Tencent SDK instance from the configured app id and
 * offers the installation and app id checks that the subclasses use.
 */
package com.bratetia.library.share.qq;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tauth.Tencent;

import lib.app.social.share.core.ShareSdk;
import app.core.lib.share.api.handler.ShareHandler;
import lib.app.social.share.core.util.ShareInitializer;

public abstract class TencentShareHandler extends ShareHandler {
    public Tencent mTencent;
    private ShareSdk.Config config;

    @Override
    public void onCreate(Context context, ShareSdk.Options params) {
        super.onCreate(context, params);
        // The options must be a ShareSdk.Config; any other non-null type throws ClassCastException
        // here.
        this.config = (ShareSdk.Config) params;
        // With no config or an empty app id, mTencent stays null, which the subclasses report as
        // an error.
        if (this.config != null && !TextUtils.isEmpty(this.config.appId)) {
            mTencent = Tencent.createInstance(this.config.appId, context);
        }
    }

    @Override
    public boolean isInstalled() {
        return ShareInitializer.isAppInstalled("com.tencent.mobileqq");
    }

    public boolean validTencent() {
        // config is only read when mTencent is non-null, and onCreate sets mTencent only when
        // config is non-null.
        return mTencent != null && TextUtils.equals(mTencent.getAppId(), config.appId);
    }
}
