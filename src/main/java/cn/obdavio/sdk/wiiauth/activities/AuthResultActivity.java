/*
 * Shows the final outcome of an authentication and reports it when the user leaves. start packs
 * cert token, result string, return code, message and mode into the intent, and restoreState reads
 * them back under the same keys. onStart builds a fresh AuthResultPage on every start and fills it
 * according to mode. Both the confirm button and back call reportResultAndFinish, which turns a
 * zero return code into 10000 before notifying AuthUtils.
 */
package cn.obdavio.sdk.wiiauth.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.base.BasePageActivity;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;

import jalvotra.internal.http.core.util.AuthUtils;

public class AuthResultActivity extends BasePageActivity {
	public String certToken;
	public String resStr;
	public int retCode;
	public String retMsg;
	public int mode;

	@Override
	public void setupButtons() {
		super.setupButtons();
		// The title bar is hidden and the base class's confirm button is routed to
		// reportResultAndFinish.
		titleBar.setVisibility(View.GONE);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onResultButtonClicked(AuthResultActivity.this);
			}
		};
		confirmButton.setOnClickListener(clickListener);
	}

	public static void onResultButtonClicked(AuthResultActivity activity) {
		activity.reportResultAndFinish();
	}

	@Override
	public void onBackPressed() {
		reportResultAndFinish();
	}

	@Override
	public void onPageAttached(final BasePage page) {
	}

	@Override
	public void onStart() {
		super.onStart();
		AuthResultPage page = new AuthResultPage(this);
		// Modes 16, 64, 144, 160 and 192 use setAuth64Result, while 18, 66, 146, 162 and 194 use
		// setAuth66Result; any other mode leaves the page without a result string.
		switch (mode) {
			case 16:
			case 64:
			case 144:
			case 160:
			case 192:
				page.setAuth64Result(resStr);
				break;
			case 18:
			case 66:
			case 146:
			case 162:
			case 194:
				page.setAuth66Result(resStr);
				break;
		}
		// A fail reason is shown for any nonzero code, alongside any result already set.
		if (retCode != 0) {
			page.setAuthFailReason(retMsg);
		}
		page.setBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onResultButtonClicked(AuthResultActivity.this);
			}
		});
		switchPage(page, false);
	}

	public static void start(Context context, String certToken, String resStr,
							 int retCode, String retMsg, int mode) {
		// A null context is ignored silently; unlike AuthNia66Activity.start, the caller is not
		// finished.
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, AuthResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("authResultCertToken", certToken);
		bundle.putString("authResultResStr", resStr);
		bundle.putInt("authResultRetCode", retCode);
		bundle.putString("authResultRetMsg", retMsg);
		bundle.putInt("authResultMode", mode);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public final void reportResultAndFinish() {
		// Success is reported as 10000 with no message; any other code is passed through unchanged
		// with retMsg.
		if (retCode == 0) {
			AuthUtils.sendResult(certToken, 10000);
			AuthUtils.sendNiaResult(certToken, 10000);
		} else {
			AuthUtils.sendResult(certToken, retCode, retMsg);
			AuthUtils.sendNiaResult(certToken, retCode, retMsg);
		}
		finish();
	}

	@Override
	public boolean restoreState(Bundle savedInstanceState) {
		if (savedInstanceState.containsKey("authResultCertToken")) {
			certToken = savedInstanceState.getString("authResultCertToken");
		}
		if (savedInstanceState.containsKey("authResultResStr")) {
			resStr = savedInstanceState.getString("authResultResStr");
		}
		// If the key is absent, retCode keeps its default 0 and leaving reports 10000; since the
		// key is checked first, 10003 is returned only when the stored value is not an int.
		if (savedInstanceState.containsKey("authResultRetCode")) {
			retCode = savedInstanceState.getInt("authResultRetCode", 10003);
		}
		if (savedInstanceState.containsKey("authResultRetMsg")) {
			retMsg = savedInstanceState.getString("authResultRetMsg");
		}
		if (savedInstanceState.containsKey("authResultMode")) {
			mode = savedInstanceState.getInt("authResultMode");
		}
		return true;
	}
}
