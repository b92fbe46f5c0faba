/*
 * Base for face liveness screens: startSafetyCheck runs the shared SafetyChecker behind a loading
 * dialog and, on success, starts detection through FaceDetectController with this activity as
 * listener. Captured results arrive through onData, onPairs and onText, and all of them are passed
 * to the abstract four-argument onData. onDrabelioError, onError and onResult turn engine codes
 * into a retCode and display text for the abstract onCode. Checker callbacks are posted to
 * handler, and the bizId field is used both by startLiveDetection and by the failure reports.
 */
package cn.obdavio.sdk.wiiauth.base;

import android.util.Pair;
import android.widget.Toast;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.util.controller.FaceDetectController;

import jalvotra.internal.http.core.util.AuthUtils;
import app.face.capture.SafetyChecker;
import app.face.capture.ZetaLivenessManager;
import app.net.callback.ErrorCallback;
import app.net.callback.PairCallback;
import app.net.callback.ResultCallback;
import app.net.callback.TextCallback;
import app.ui.dialog.LoadingDialog;

/**
 * 活体检测基类
 */
public abstract class BaseLvdtActivity extends BasePageActivity implements ResultCallback, ErrorCallback, TextCallback, PairCallback {

    /**
     * Starts as an empty string rather than null, so startLiveDetection and the failure reports
     * get "" until it is assigned.
     */
    public String bizId = "";

    /**
     * On success the dialog is dismissed and detection starts. On failure either a dialog is shown
     * and the activity stays open, or the failure is reported and the activity finishes.
     */
    public void startSafetyCheck() {
        LoadingDialog dialog = (LoadingDialog) LoadingDialog.create(this).setMessage(getString(R.string.wa_safety_checking_init));
        dialog.show();
        // The checker is one shared instance whose callback field is overwritten by every caller
        // in this package, so the latest assignment decides who receives the next result.
        SafetyChecker checker = SafetyChecker.SafetyCheckHolder.INSTANCE;
        checker.callback = new SafetyChecker.SafetyCallback() {
            @Override
            public void onSuccess() {
                // Both outcomes are posted through handler, so dismissing the dialog and starting
                // detection happen on that handler's thread rather than inside the checker's call.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                        startLiveDetection();
                    }
                });
            }

            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                        // Two exact message strings get a dialog and leave the activity open. Any
                        // other message is reported and ends the activity.
                        switch (errorMessage) {
                            case "\u5b89\u5168\u68c0\u6d4b\u542f\u52a8\u5931\u8d25(0x18)":
                            case "\u5b89\u5168\u68c0\u6d4b\u542f\u52a8\u5931\u8d25(0x17)":
                                showDialog(errorMessage, null, null, null, null, false, true);
                                break;
                            default:
                                // The report channel follows the ordinal of the controller's live
                                // type: 0 sends through sendResult and sendNiaResult, 1 sends only
                                // sendLvdtResult, and any other ordinal sends nothing but still
                                // finishes.
                                switch (FaceDetectController.getInstance().getLiveType().ordinal()) {
                                    case 0:
                                        AuthUtils.sendResult(bizId, errorCode, errorMessage);
                                        AuthUtils.sendNiaResult(bizId, errorCode, errorMessage);
                                        break;
                                    case 1:
                                        AuthUtils.sendLvdtResult(bizId, errorCode, errorMessage);
                                        break;
                                    default:
                                        break;
                                }
                                finish();
                                break;
                        }
                    }
                });
            }
        };
        // Runs after the callback assignment so that this check's result reaches the handlers
        // above.
        checker.check();
    }

    /**
     * Registers this activity as the listener before starting, so results return through the
     * callback methods below; the session uses the current bizId field.
     */
    public void startLiveDetection() {
        FaceDetectController.getInstance()
                // 设置监听
                .setFaceDetectListener(this)
                // 开始活体检测
                .startLiveActivity(bizId, this);
    }

    @Override
    public void onData(byte[] bytes, String type) {
        // Image-only results carry no bizId or token, so both are passed as null.
        onData(bytes, type, null, null);
    }

    @Override
    public void onPairs(Pair<byte[], String> dataPairs, Pair<String, String> textPairs) {
        // These locals shadow the bizId field, which this method leaves unchanged; the text pair
        // holds bizId then token, and the data pair holds bytes then type.
        String bizId = textPairs.first;
        String token = textPairs.second;
        byte[] data = dataPairs.first;
        String type = dataPairs.second;
        onData(data, type, bizId, token);
    }

    @Override
    public void onText(String token) {
        // Token-only results have no image, so data and type are null, and the bizId comes from
        // ZetaLivenessManager instead of the field.
        onData(null, null, ZetaLivenessManager.getInstance().getBizId(), token);
    }

    @Override
    public void onDrabelioError(int code, String message) {
        // capture face 超过重试次数
        if (code == -4 || code == -3) {
            // Codes -4 and -3 show a toast but still go through the mapping and onCode, so the
            // fail page appears as well.
            Toast.makeText(this, getString(R.string.wa_cloudwalk_retry_too_much, code), Toast.LENGTH_LONG).show();
        }
        // Maps a drabelio code to a retCode. The prefix checks run first and the exact-code checks
        // may override them. Examples: 21005 gives 10201, 31007 gives 10205, 60000 stays 10200.
        // For -3, "-3" matches no prefix, so it gives 10200 plus the toast. Keep this in sync with
        // the drabelio branch of onResult.
        int retCode = 10200;
        // The prefix checks test the decimal text, so 22999 gives 10202 and 23000 gives 10203
        // unless an exact code below replaces the value.
        String codeText = String.valueOf(code);
        if (codeText.startsWith("21")) {
            retCode = 10201;
        } else if (codeText.startsWith("22")) {
            retCode = 10202;
        } else if (codeText.startsWith("23")) {
            retCode = 10203;
        }
        // Exact codes override any prefix result. Code 21001 matches none of them and keeps 10201
        // from its prefix.
        if (code == 24000) {
            retCode = 10204;
        } else if (code == 40001) {
            retCode = 10211;
        } else if (code == 31001 || code == 31002) {
            retCode = 10205;
        } else if (code == 33001 || code == 33002) {
            retCode = 10207;
        } else if (code == 35001 || code == 35002) {
            retCode = 10210;
        } else {
            // Listed codes map by group; for example, 32002 gives 10206 and 50007 gives 10212.
            // Code 31003 is not listed, matches no prefix and stays 10200.
            switch (code) {
                case 31006:
                case 31007:
                case 31008:
                case 31009:
                    retCode = 10205;
                    break;
                case 32001:
                case 32002:
                case 32003:
                    retCode = 10206;
                    break;
                case 34001:
                case 34002:
                case 34003:
                case 34004:
                    retCode = 10209;
                    break;
                case 50001:
                case 50002:
                case 50003:
                case 50004:
                case 50005:
                case 50006:
                case 50007:
                    retCode = 10212;
                    break;
                default:
                    break;
            }
        }
        // The text is the drabelio resource for this retCode with the raw code appended; for
        // example, code 31007 yields the 10205 text followed by (31007).
        onCode(code, retCode, getString(AuthUtils.resolveDetectRes("drabelio", retCode)) + "(" + code + ")");
    }

    @Override
    public void onError(int code, String message) {
        // capture face 超过重试次数
        if (code == -4 || code == -3) {
            Toast.makeText(this, getString(R.string.wa_cloudwalk_retry_too_much, code), Toast.LENGTH_LONG).show();
        }
        // Fallback for codes outside the switch; for example, 700 or -3 give 10130.
        int retCode = 10130;

        // Examples: 736 gives 10133, 712 gives 10132 and 716 gives 10136.
        switch (code) {
            case 703:
                retCode = 10131;
                break;
            case 704:
            case 735:
            case 736:
            case 737:
                retCode = 10133;
                break;
            case 705:
                retCode = 10134;
                break;
            case 707:
            case 708:
            case 709:
                retCode = 10135;
                break;
            case 711:
            case 712:
                retCode = 10132;
                break;
            case 714:
            case 715:
            case 716:
                retCode = 10136;
                break;
            default:
                break;
        }
        // Uses the cloudWalk message table, not ErrorResources as onDrabelioError does.
        onCode(code, retCode,
                getString(AuthUtils.resolveVerifyRes(retCode)) + "(" + code + ")");
    }

    @Override
    public void onResult(String liveType, int code, String extra) {
        // Stays 0 for any live type other than drabelio or cloudWalk, and that 0 is still passed
        // to the message lookup and to onCode.
        int retCode = 0;
        if (code == -4 || code == -3) {
            Toast.makeText(this, getString(R.string.wa_cloudwalk_retry_too_much, code), Toast.LENGTH_LONG).show();
        }

        // A null liveType throws here because equals is called on it, and the comparisons are
        // case-sensitive.
        if (liveType.equals("drabelio")) {
            retCode = 10200;
            String codeText = String.valueOf(code);
            if (codeText.startsWith("21")) {
                retCode = 10201;
            } else if (codeText.startsWith("22")) {
                retCode = 10202;
            } else if (codeText.startsWith("23")) {
                retCode = 10203;
            }
            if (code == 24000) {
                retCode = 10204;
            } else if (code == 40001) {
                retCode = 10211;
            } else if (code == 31001 || code == 31002) {
                retCode = 10205;
            } else if (code == 33001 || code == 33002) {
                retCode = 10207;
            } else if (code == 35001 || code == 35002) {
                retCode = 10210;
            } else {
                switch (code) {
                    case 31006:
                    case 31007:
                    case 31008:
                    case 31009:
                        retCode = 10205;
                        break;
                    case 32001:
                    case 32002:
                    case 32003:
                        retCode = 10206;
                        break;
                    case 34001:
                    case 34002:
                    case 34003:
                    case 34004:
                        retCode = 10209;
                        break;
                    case 50001:
                    case 50002:
                    case 50003:
                    case 50004:
                    case 50005:
                    case 50006:
                    case 50007:
                        retCode = 10212;
                        break;
                    default:
                        break;
                }
            }
        } else if (liveType.equals("cloudWalk")) {
            // Same table as onError, but the text below comes from resolveDetectRes with the
            // cloudWalk live type instead of resolveVerifyRes.
            retCode = 10130;
            switch (code) {
                case 703:
                    retCode = 10131;
                    break;
                case 704:
                case 735:
                case 736:
                case 737:
                    retCode = 10133;
                    break;
                case 705:
                    retCode = 10134;
                    break;
                case 707:
                case 708:
                case 709:
                    retCode = 10135;
                    break;
                case 711:
                case 712:
                    retCode = 10132;
                    break;
                case 714:
                case 715:
                case 716:
                    retCode = 10136;
                    break;
                default:
                    break;
            }
        }

        // The appended number is the raw engine code; for example, a drabelio 50003 gives the
        // 10212 text followed by (50003).
        onCode(code, retCode, getString(AuthUtils.resolveDetectRes(liveType, retCode)) + "(" + code + ")");
    }

    /**
     * Receives every mapped error from the three methods above as the raw code, the derived
     * retCode and the display text.
     */
    @Override
    public abstract void onCode(int code, int retCode, String message);

    @Override
    public abstract void showFailure(int code, String message);

    @Override
    @Deprecated
    public abstract void onDataLegacy(byte[] origin, byte[] corrector, String type);

    /**
     * Receives all capture results; bizId and deviceToken are null when onData(bytes, type) is the
     * caller.
     */
    @Override
    public abstract void onData(byte[] data, String type, String bizId, String deviceToken);

    @Override
    public void release() {
        // 释放活体检测资源
        FaceDetectController.getInstance().releaseResource();
        // Controller resources are freed before the superclass teardown runs.
        super.release();
    }
}
