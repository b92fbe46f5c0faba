/*
 * Base for the Tencent share handlers: onCreate creates the shared Tencent SDK instance from the
 * configured app id, and validTencent lets subclasses confirm the instance carries that same id.
 */
package com.bratetia.library.qq;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tauth.Tencent;

import lib.app.social.share.core.ShareSdk;
import app.core.lib.share.api.handler.ShareHandler;
import lib.app.social.share.core.util.ShareInitializer;

/**
 * tencent共性属性封装
 */
public abstract class TencentShareHandler extends ShareHandler {
    /**
     * tencent实例
     */
    public Tencent mTencent;
    private ShareSdk.Config config;

    @Override
    public boolean isInstalled() {
        return ShareInitializer.isAppInstalled("com.tencent.mobileqq");
    }

    @Override
    public void onCreate(Context context, ShareSdk.Options config) {
        super.onCreate(context, config);
        // The options are cast to Config, so any other Options type throws here; null options or
        // an empty app id leave mTencent null, which the subclasses' share methods report as an
        // error.
        this.config = (ShareSdk.Config) config;
        if (this.config == null || TextUtils.isEmpty(this.config.appId)) {
            return;
        }
        mTencent = Tencent.createInstance(this.config.appId, context);
    }

    public boolean validTencent() {
        return mTencent != null && TextUtils.equals(mTencent.getAppId(), config.appId);
    }
}
