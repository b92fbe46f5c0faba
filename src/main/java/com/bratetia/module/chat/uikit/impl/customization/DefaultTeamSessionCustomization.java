/*
 * Session customization for team chats whose empty onActivityResult ignores every result and does
 * not call the SessionCustomization version.
 */
package com.bratetia.module.chat.uikit.impl.customization;

import android.app.Activity;
import android.content.Intent;

import com.bratetia.module.chat.uikit.api.model.session.SessionCustomization;

/**
 * 群聊界面示例代码
 */

public class DefaultTeamSessionCustomization extends SessionCustomization {

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }


}
