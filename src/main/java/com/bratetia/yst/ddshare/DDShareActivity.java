/*
 * Inherits all DingTalk callback handling from DingTalkCallbackActivity unchanged.
 */
package com.bratetia.yst.ddshare;

import com.bratetia.library.dingtalk.DingTalkCallbackActivity;

public class DDShareActivity extends DingTalkCallbackActivity {
}
