/*
 * Subclass of DingTalkCallbackActivity with no added members; all behaviour is inherited.
 */
package com.bratetia.yst.trial.ddshare;

import com.bratetia.library.dingtalk.DingTalkCallbackActivity;

public class DDShareActivity extends DingTalkCallbackActivity {
}
