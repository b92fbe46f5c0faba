/*
 * Receives DingTalk SDK callback intents in an activity that shows nothing of its own. On each
 * entry it looks up the share handler for the DT_SESSION channel, re-initialises it with that
 * channel's config, and passes the intent to the handler's DDShare API with this activity as the
 * event handler. The API then calls onResp or onReq here. Both forward to the handler's own event
 * handler and then close the activity.
 */
package com.bratetia.library.dingtalk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

import lib.app.social.share.core.ShareSdk;
import lib.app.social.share.core.ShareManager;
import app.core.common.social.share.ShareChannel;
import lib.app.social.share.core.util.ShareLogger;

public abstract class DingTalkCallbackActivity extends Activity implements IDDAPIEventHandler {
    private final String TAG = IDDAPIEventHandler.class.getSimpleName();
    /**
     * Stays null until onCreate or onNewIntent finds a handler. While it is null, handleIntent and
     * onReq skip it, and onResp only finishes.
     */
    public DingTalkShareHandler mDingTalkHandler = null;

    public void handleIntent(Intent intent) {
        if (mDingTalkHandler != null) {
            mDingTalkHandler.getDDShareApi().handleIntent(intent, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The handler is looked up and re-initialised on every entry, so getDDShareApi is set
            // before handleIntent runs. Failures are logged and close the activity.
            mDingTalkHandler = (DingTalkShareHandler) ShareManager.getInstance().getHandler(
                    ShareChannel.DT_SESSION);
            if (mDingTalkHandler != null) {
                mDingTalkHandler.onCreate(getApplicationContext(),
                        ShareSdk.getConfig(ShareChannel.DT_SESSION));
                handleIntent(getIntent());
            } else {
                // With no handler no callback can be delivered, so the activity closes at once.
                finish();
            }
        } catch (Exception e) {
            ShareLogger.logError(e);
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent. Unlike onCreate, a missing
        // handler or an exception here leaves the activity open.
        setIntent(intent);
        try {
            mDingTalkHandler = (DingTalkShareHandler) ShareManager.getInstance().getHandler(
                    ShareChannel.DT_SESSION);
            if (mDingTalkHandler != null) {
                mDingTalkHandler.onCreate(getApplicationContext(),
                        ShareSdk.getConfig(ShareChannel.DT_SESSION));
                handleIntent(intent);
            }
        } catch (Exception e) {
            ShareLogger.logError(e);
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (mDingTalkHandler != null && baseResp != null) {
            try {
                mDingTalkHandler.getIDDAPIEventHandler().onResp(baseResp);
            } catch (Exception e) {
                ShareLogger.logException(e);
            }
        }
        // finish runs whether or not the response was forwarded, including when baseResp is null
        // or forwarding threw.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (mDingTalkHandler != null) {
            mDingTalkHandler.getIDDAPIEventHandler().onReq(baseReq);
        }
        finish();
    }
}
