/*
 * Gates an authentication flow behind a device safety check, a consent screen and runtime
 * permissions, then hands off to the matching entry activity. onCreate starts the safety check,
 * and only when it succeeds are the views bound and the intent extras parsed into one of three
 * request kinds, chosen by the "type" extra. The start button stays disabled until the consent
 * checkbox is ticked. Pressing it requests any missing location permissions, plus camera for
 * live-capable modes, before routeAfterPermission launches the next screen. Each abort reports a
 * code tied to the request's cert token through finishWithResult.
 */
package cn.obdavio.sdk.wiiauth.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.activities.ga_auth.AuthEntryGaAuthActivity;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.base.BasePageActivity;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.entities.LvdtRequestContent;

import java.util.ArrayList;
import java.util.List;

import app.face.capture.SafetyChecker;
import sdk.internal.auth.core.common.PrefsManager;
import app.ui.dialog.LoadingDialog;
import sdk.internal.auth.core.statement.StatementFragment;
import jalvotra.internal.http.core.util.AuthUtils;

public class AuthPermissionActivity extends BasePageActivity implements View.OnClickListener {
	/**
	 * These permissions are checked when start is pressed; CAMERA is dropped from the request
	 * whenever AuthUtils.isLiveTypeSupported(authMode) is false.
	 */
	public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA};

	public ImageView closeButton;
	public Button startButton;
	public ImageView selectView;
	public TextView tipText;
	public LinearLayout tipLayout;
	public TextView lvdtTip;

    /**
     * Taken from the extra for gaAuth or from getMode for auth; for lvdt it stays 0, and
     * isLiveTypeSupported(0) then decides the camera handling.
     */
    public int authMode;
    public String type;
	public LvdtRequestContent lvdtRequestContent;
	/**
	 * Kept as the raw string extra; finishWithResult also reports it directly as the cert token.
	 */
	public String gaAuthRequestContent;
	public AuthRequestContent authRequestContent;

	public FragmentManager fragmentManager;
	public StatementFragment statementFragment;

	public boolean checked = false;
	/**
	 * Read from preference key "permissionStatement"; it stays true until start has once been
	 * pressed while the consent tip was showing.
	 */
	public boolean showStatement = true;
	/**
	 * True while the statement fragment is on screen; back then closes the fragment instead of
	 * leaving.
	 */
	public boolean statementShown = false;
	public Handler mainHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wa_activity_permission);
		// Created on the main looper so safety-check results can be posted back to touch views.
		mainHandler = new Handler(Looper.getMainLooper());
		// Views are not bound here; initViews and setupViews only run after the check succeeds, so
		// every view field is null until then.
		runSafetyCheck();
	}

	@Override
	public void onBackPressed() {
		if (statementShown) {
			if (statementShown) {
				if (statementFragment != null && statementFragment.isAdded()) {
					// The fragment is removed only if still attached, but the flag is cleared
					// either way.
					fragmentManager.beginTransaction().remove(statementFragment).commit();
				}
				statementShown = false;
			}
		} else {
			// Back with no statement showing aborts with code 10005, the same code as the close
			// button.
			finishWithResult(10005, null);
		}
	}

	@Override
	public void initViews() {
		closeButton = findViewById(R.id.iv_permission_close);
		startButton = findViewById(R.id.btn_start_lvdt);
		selectView = findViewById(R.id.iv_per_select);
		tipText = findViewById(R.id.tv_per_tip);
		tipLayout = findViewById(R.id.ll_per_tip);
		lvdtTip = findViewById(R.id.tv_lvdt_tip);

		fragmentManager = getSupportFragmentManager();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// With no extras or an empty type, type stays null and routeAfterPermission later ends the
		// flow with 10003.
		if (bundle != null) {
			String type = bundle.getString("type");
			if (type != null && !TextUtils.isEmpty(type)) {
				if (type.equals("lvdt")) {
					lvdtRequestContent = bundle.getParcelable("lvdtRequestContent");
					this.type = "lvdt";
				} else if (type.equals("gaAuth")) {
					gaAuthRequestContent = bundle.getString("authRequestContent");
                    this.type = "gaAuth";
                    authMode = bundle.getInt("authMode");
                } else {
					authRequestContent = bundle.getParcelable("authRequestContent");
					this.type = "auth";
                    authMode = authRequestContent.getMode();
                }
			}
		}
		PrefsManager prefsManager = PrefsManager.getInstance();
		// Defaults to true, so a first launch shows the consent tip and checkbox.
		showStatement = prefsManager.prefs.getBoolean("permissionStatement", true);
	}

	public final void runSafetyCheck() {
		((LoadingDialog) LoadingDialog.create(this).setMessage(getString(R.string.wa_safety_checking_init))).show();
		// The checker is a shared singleton; its callback is replaced before check() runs so the
		// results reach this instance.
		SafetyChecker safetyChecker = SafetyChecker.SafetyCheckHolder.INSTANCE;
		safetyChecker.callback = new SafetyChecker.SafetyCallback() {
			@Override
			public void onSuccess() {
				// Posting moves the view work onto the main thread, whatever thread reports the
				// result.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						LoadingDialog.dismiss();
						initViews();
						setupViews();
					}
				});
			}

			@Override
			public void onFailure(final int errorCode, final String errorMsg) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						LoadingDialog.dismiss();
						// A failed check ends the flow with the checker's own code and message
						// rather than a fixed code.
						finishActivityWithResult(AuthPermissionActivity.this, errorCode, errorMsg);
					}
				});
			}
		};
		safetyChecker.check();
	}

	public final void setupViews() {
		// The button starts disabled unless checked is already true; toggleCheckbox keeps the two
		// in step afterwards.
		startButton.setEnabled(checked);
		startButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		selectView.setOnClickListener(this);

		final String privacy = getString(R.string.wa_per_statement);
		String temp = getString(R.string.wa_per_tip);
		temp = String.format(temp, privacy, privacy);
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(temp);
		ClickableSpan privacySpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				onPrivacyLinkClicked(AuthPermissionActivity.this);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(ContextCompat.getColor(AuthPermissionActivity.this, R.color.wa_span_blue));
				ds.setUnderlineText(false);
			}
		};
		ClickableSpan permissionSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				onPermissionSelectClicked(AuthPermissionActivity.this);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(ContextCompat.getColor(AuthPermissionActivity.this, R.color.wa_gray));
				ds.setUnderlineText(false);
			}
		};
		// The privacy span covers the last privacy.length() characters and the permission span
		// everything before them. For a 30-character tip with 6-character privacy text, that is
		// 24–30 and 0–24, which relies on the formatted tip ending with the privacy text.
		spannableStringBuilder.setSpan(privacySpan, temp.length() - privacy.length(), temp.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(permissionSpan, 0, temp.length() - privacy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// A transparent highlight hides the colour LinkMovementMethod would draw behind a tapped
		// span.
		tipText.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
		tipText.setText(spannableStringBuilder);
		// LinkMovementMethod is what delivers taps to the ClickableSpans.
		tipText.setMovementMethod(LinkMovementMethod.getInstance());

		if (showStatement) {
			tipLayout.setVisibility(View.VISIBLE);
			if (AuthUtils.isLiveTypeSupported(authMode)) {
				lvdtTip.setVisibility(View.VISIBLE);
			} else {
				lvdtTip.setVisibility(View.GONE);
			}
		} else {
			// Once consent has been given, INVISIBLE hides the tip while keeping its space, and
			// start needs no ticked checkbox.
			tipLayout.setVisibility(View.INVISIBLE);
			startButton.setEnabled(true);
			// Modes without live support route at once with no tap. Live modes abort with 10008 if
			// the camera is denied on Android 6+, and otherwise wait for start to be pressed.
			if(!AuthUtils.isLiveTypeSupported(authMode)){
				routeAfterPermission();
            } else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
					if (cameraPermission == PackageManager.PERMISSION_DENIED) {
						LoadingDialog.dismiss();
						finishWithResult(10008, null);
					}
				}
			}
		}
	}

	public static void onPrivacyLinkClicked(AuthPermissionActivity activity) {
		activity.showStatementFragment();
	}

	public static void onPermissionSelectClicked(AuthPermissionActivity activity) {
		activity.toggleCheckbox();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_permission_close) {
			finishWithResult(10005, null);
		} else if (id == R.id.btn_start_lvdt) {
            if (showStatement) {
                List<String> permissionList = new ArrayList<>();
                for (String permission : PERMISSIONS) {
                    // Only still-denied permissions are collected; when all are granted the list
                    // is empty and routing happens at once.
                    if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                        permissionList.add(permission);
                    }
                }
                if (!AuthUtils.isLiveTypeSupported(authMode)) {
                    permissionList.remove(Manifest.permission.CAMERA);
                }
                // Below Android 6 there is no runtime request, so routing proceeds directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (permissionList.size() > 0)) {
                    String[] permissions = new String[permissionList.size()];
                    permissions = permissionList.toArray(permissions);
                    // Request code 233 must match the check in onRequestPermissionsResult.
                    requestPermissions(permissions, 233);
                } else {
                    routeAfterPermission();
                }
                // Saving false makes later launches skip the consent tip and checkbox; apply
                // writes asynchronously.
                PrefsManager.getInstance().prefs.edit().putBoolean("permissionStatement", false).apply();
            } else {
                routeAfterPermission();
            }
		} else if (id == R.id.iv_per_select) {
			toggleCheckbox();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 233) {
            // Only a denied CAMERA blocks, and only for live-capable modes; denied location still
            // routes on, as does an empty grantResults array.
            if (AuthUtils.isLiveTypeSupported(authMode)) {
                if (grantResults.length != 0 && permissions.length == grantResults.length) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (permissions[i].equals(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            finishWithResult(10008, null);
                            return;
                        }
                    }
                }
            }
			routeAfterPermission();
		}
	}

	public final void routeAfterPermission() {
		// A null type maps to "", so the switch cannot throw and falls to default with 10003.
		switch (type == null ? "" : type) {
			case "lvdt":
				if (lvdtRequestContent != null) {
					AuthEntryActivity.startLvdtActivity(this, lvdtRequestContent);
				} else {
					finishWithResult(10003, null);
				}
				break;
			case "gaAuth":
				if (gaAuthRequestContent != null) {
					AuthEntryGaAuthActivity.start(this, gaAuthRequestContent);
				} else {
					finishWithResult(10003, null);
				}
				break;
			case "auth":
				if (authRequestContent != null) {
					AuthEntryActivity.startAuthActivity(this, authRequestContent);
				} else {
					finishWithResult(10003, null);
				}
				break;
			default:
				finishWithResult(10003, null);
		}
		// Runs after every branch, so this activity finishes whether the next screen was launched
		// or an error was reported.
		finish();
	}

	public final void showStatementFragment() {
		if (!statementShown) {
			// Created once and reused; isAdded prevents adding the same fragment twice to the
			// fl_per_sta container.
			if (statementFragment == null) statementFragment = new StatementFragment();
			if (!statementFragment.isAdded()) {
				fragmentManager.beginTransaction().add(R.id.fl_per_sta, statementFragment, StatementFragment.TAG).commit();
			}
			statementShown = true;
		}
	}

	public final void toggleCheckbox() {
		if (checked) {
			selectView.setImageResource(R.drawable.wa_permission_no_select);
		} else {
			selectView.setImageResource(R.drawable.wa_permission_selecred);
		}
		// The image is set from the old value before flipping, so it always matches the new state,
		// and the start button follows it.
		checked = !checked;
		startButton.setEnabled(checked);
	}

	public static void finishActivityWithResult(AuthPermissionActivity activity, int retCode, String retMessage) {
		activity.finishWithResult(retCode, retMessage);
	}

	public final void finishWithResult(int retCode, String retMessage) {
		String certToken = null;
		// Takes the token from whichever request is set, checking auth, then lvdt, then gaAuth;
		// with none set a null token is reported.
		if (authRequestContent != null) {
			certToken = authRequestContent.getCertToken();
		} else if (lvdtRequestContent != null) {
			certToken = lvdtRequestContent.getCertToken();
		} else if (gaAuthRequestContent != null) {
            certToken = gaAuthRequestContent;
        }
		// Both sendResult and sendNiaResult are notified, passing the message only when one is
		// given.
		if (retMessage == null) {
			AuthUtils.sendResult(certToken, retCode);
			AuthUtils.sendNiaResult(certToken, retCode);
		} else {
			AuthUtils.sendResult(certToken, retCode, retMessage);
			AuthUtils.sendNiaResult(certToken, retCode, retMessage);
		}
		finish();
	}

	@Override
	public void onPageAttached(final BasePage page) {
	}

	@Override
	public boolean restoreState(Bundle savedInstanceState) {
		// Nothing comes from the bundle; state is read from the intent in initViews after the
		// safety check.
		return true;
	}
}
