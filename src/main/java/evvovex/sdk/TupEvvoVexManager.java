/*
 * Bridges Java callers to a set of native conference libraries. loadLib loads those libraries and
 * binds the JNI layer. Each public method then forwards its arguments to a private native
 * counterpart, turning request objects into strings with toString and ConfType or TupBool values
 * into ints with getIndex. Most wrappers return the native int status unchanged; the
 * conference-resource query instead returns text taken from the reply. Results come back through
 * processNotifyCallback, which gets a numeric message type and a tagged text body, pulls fields
 * out with TupParser and NotifyParser, and calls the matching method on the TupEvvoVexNotify given
 * to the constructor. Native methods can only run after loadLib has loaded the libraries.
 */
package evvovex.sdk;

import android.content.Context;

import evvovex.common.AttendeeUpdateType;
import evvovex.common.ConfType;
import telravia.common.Log;
import evvovex.common.ReleaseType;
import telravia.common.TupBool;
import evvovex.common.TupEvvoVexNotify;
import evvovex.object.BookInfo;
import evvovex.object.BookInfoMediax;
import evvovex.object.ConfHall;
import evvovex.object.ConfList;
import evvovex.object.ConfParams;
import evvovex.object.ConfResource;
import evvovex.object.DataconfParams;
import evvovex.object.FloorAttendee;
import evvovex.object.GetConfList;
import evvovex.object.InitParam;
import evvovex.object.LockConfInfo;
import evvovex.object.LoginParams;
import evvovex.object.MCUConfInfo;
import evvovex.object.ProxyParam;
import evvovex.object.ServerAddr;
import evvovex.object.SiteInfo;
import evvovex.object.TEAttendee;
import evvovex.object.TerminalInfo;
import evvovex.parser.NotifyParser;

import java.util.List;

/**
 * Holds no conference state of its own. Each request goes straight to native code, and each
 * notification is decoded and handed to callBack in the same call that delivers it.
 */
public class TupEvvoVexManager {
    /**
     * Receives every decoded notification in notifyCallback. It is set once in the constructor and
     * never replaced, so it must be non-null before the first notification arrives; otherwise the
     * resulting exception is caught and printed in processNotifyCallback.
     */
    private TupEvvoVexNotify callBack;

    private Context context = null;

    /**
     * Only stores its arguments. No library is loaded and no native call is made until loadLib
     * runs.
     */
    public TupEvvoVexManager(TupEvvoVexNotify callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    private native void jniInit();

    /**
     * Loads the native libraries one at a time in the order listed, then binds the JNI side. Call
     * it before any other method here, because calling a native method whose library is not loaded
     * throws UnsatisfiedLinkError.
     */
    public void loadLib() {
        System.loadLibrary("tup_os_adapter");
        System.loadLibrary("tup_commonlib");
        System.loadLibrary("tup_logone");
        System.loadLibrary("tup_msg");
        System.loadLibrary("tup_https_clt");
        System.loadLibrary("websockets");
        System.loadLibrary("tup_telravia");
        System.loadLibrary("tup_evvovex");
        // Runs last, after every library is loaded, so that the native symbol behind jniInit can
        // be resolved.
        jniInit();
    }

    private native void tupEvvovexInitC();

    public void tupEvvovexInit() {
        tupEvvovexInitC();
    }

    private native int tupEvvovexSetConfParamsC(String serverAddr, int port);

    /**
     * Splits ServerAddr into its host string and port int, because the native setter takes
     * primitive arguments rather than the object.
     */
    public int tupEvvovexSetServerParams(ServerAddr serverAddr) {
        return tupEvvovexSetConfParamsC(serverAddr.getServerAddr(), serverAddr.getServerPort());
    }

    private native int tupEvvovexGetConfParamsC(String confParam);

    /**
     * The parameters cross the JNI boundary only as the text produced by ConfParams.toString. Any
     * change to that method's format changes what native code receives.
     */
    public int tupEvvovexGetConfParams(ConfParams confParam) {
        return tupEvvovexGetConfParamsC(confParam.toString());
    }

    private native int tupEvvovexCreateConfHandleC(int type, String params);

    /**
     * ConfType goes over as its getIndex value and the conference info as its toString text. The
     * native int is returned unchanged.
     */
    public int tupEvvovexCreateConfHandle(ConfType type, MCUConfInfo confInfo) {
         return tupEvvovexCreateConfHandleC(type.getIndex(), confInfo.toString());
    }

    private native int tupEvvovexDestroyConfHandleC(int handle);

    /**
     * Takes the same int the caller got back for a handle and returns the native status without
     * checking it.
     */
    public int tupEvvovexDestroyConfHandle(int handle) {
        return tupEvvovexDestroyConfHandleC(handle);
    }

    private native void tupEvvovexLogConfigC(int logLevel, int logCollect, int logPrecedence,
            String logPath);

    /**
     * Logs a marker before forwarding, so the log shows the call was made even if the native side
     * stays silent.
     */
    public void tupEvvovexLogConfig(int logLevel, int logCollect, int logPrecedence, String logPath) {
        Log.v("huawei", "evvovexLogConfig start");
        tupEvvovexLogConfigC(logLevel, logCollect, logPrecedence, logPath);
    }

    private native int tupEvvovexLogSetParamsC(int logLevel, int logCollect, int logPrecedence,
            String logPath);

    public void tupEvvovexLogSetParams(int logLevel, int logCollect, int logPrecedence,
            String logPath) {
        // The native setter runs while the log message is being built. Its int status is only
        // appended to that message, and the method returns nothing, so callers cannot see whether
        // it succeeded.
        Log.v("huawei", "evvovexLogSetParams start" + tupEvvovexLogSetParamsC(logLevel, logCollect, logPrecedence, logPath));
    }

    private native int tupEvvovexInitParamC(String initParam);

    /**
     * Like the other object wrappers, the InitParam crosses into native code as its toString text.
     */
    public int tupEvvovexInitParam(InitParam initParam) {
        Log.i("huawei", "tupEvvovexInitParam");
        return tupEvvovexInitParamC(initParam.toString());
    }

    private native int tupEvvovexSetConfTypeC(int confType);

    public int tupEvvovexSetConfType(ConfType confType) {
        return tupEvvovexSetConfTypeC(confType.getIndex());
    }

    private native int tupEvvovexSetAuthCodeC(String authCode, String password);

    /**
     * Both strings go to native code exactly as given, with no checks or changes in Java.
     */
    public int tupEvvovexSetAuthCode(String authCode, String password) {
        return tupEvvovexSetAuthCodeC(authCode, password);
    }

    private native int tupEvvovexSetTokenC(String token);

    public int tupEvvovexSetToken(String token) {
        return tupEvvovexSetTokenC(token);
    }

    private native int tupEvvovexGetConfListC(GetConfList getConfList);

    /**
     * Unlike most wrappers, this one passes the GetConfList object itself rather than its text
     * form. Native code therefore reads the object's fields directly, and renaming them affects
     * that side.
     */
    public int tupEvvovexGetConfList(GetConfList getConfList) {
        return tupEvvovexGetConfListC(getConfList);
    }

    private native String tupEvvovexGetConfResourceC(String confResource);

    /**
     * Logs the URL, random value and request body, sends the resource's toString text to native
     * code, and returns only the part of the reply found between the data markers.
     */
    public String tupEvvovexGetConfResource(ConfResource confResource) {
        Log.w("huawei",
                "confURL = [" + confResource.getConfURL() + " random[" + confResource.getRandom()
                        + " body[" + confResource.getReqbody());
        String result = tupEvvovexGetConfResourceC(confResource.toString());
        // The empty string is the native failure signal here, and this method returns the same
        // empty string to its own caller on failure.
        if (!result.equals("")) {
            Log.w("huawei", "result = [" + result);
            // Passes the whole reply, the data start and end markers and an empty default to
            // findStringElement, and returns whatever that yields.
            return TupParser.findStringElement(result, "<data>", "</data>", "");
        } else {
            Log.d("huawei", "tupEvvovexGetConfResourceC fail");
            return "";
        }
    }

    private native int tupEvvovexBookConfC(BookInfo params);

    /**
     * The BookInfo object is passed directly, like GetConfList, rather than as text.
     */
    public int tupEvvovexBookConf(BookInfo params) {
        Log.v("huawei", "tupEvvovexBookConf");
        return tupEvvovexBookConfC(params);
    }

    private native int tupEvvovexBookConfMediaxC(String params);

    /**
     * Books through a separate native entry point from tupEvvovexBookConf, sending BookInfoMediax
     * as its toString text instead of as an object.
     */
    public int tupEvvoVexBookConfMedaix(BookInfoMediax params) {
        Log.v("huawei", "tupEvvovexBookConf_Mediax");
        return tupEvvovexBookConfMediaxC(params.toString());
    }

    private native int tupEvvovexSetProxyC(String params);

    /**
     * The proxy settings cross over as ProxyParam.toString text, and the native status is returned
     * unchanged.
     */
    public int tupEvvoVexSetProxy(ProxyParam params) {
        Log.v("huawei", "tupEvvoVexSetProxy");
        return tupEvvovexSetProxyC(params.toString());
    }

    private native int tupEvvovexEndConfC(int confHandle);

    public int tupEvvovexEndConf(int confHandle) {
        return tupEvvovexEndConfC(confHandle);
    }

    private native int tupEvvovexPostponeConfC(int confHandle, int time);

    /**
     * Both the handle and time are forwarded as given; Java does no range check on either value.
     */
    public int tupEvvovexPostponeConf(int confHandle, int time) {
        return tupEvvovexPostponeConfC(confHandle, time);
    }

    private native int tupEvvovexAddAttendeeC(int confHandle, String params);

    /**
     * Adding an attendee takes a TerminalInfo, while the remove, call, hang-up, mute, watch and
     * broadcast wrappers below take a TEAttendee. Each one sends its object's toString text.
     */
    public int tupEvvovexAddAttendee(int confHandle, TerminalInfo params) {
        return tupEvvovexAddAttendeeC(confHandle, params.toString());
    }

    private native int tupEvvovexRemoveAttendeeC(int confHandle, String params);

    public int tupEvvovexRemoveAttendee(int confHandle, TEAttendee terminalInfo) {
        return tupEvvovexRemoveAttendeeC(confHandle, terminalInfo.toString());
    }

    private native int tupEvvovexCallAttendeeC(int confHandle, String params);

    public int tupEvvovexCallAttendee(int confHandle, TEAttendee terminalInfo) {
        return tupEvvovexCallAttendeeC(confHandle, terminalInfo.toString());
    }

    private native int tupEvvovexHangupAttendeeC(int confHandle, String params);

    public int tupEvvovexHangupAttendee(int confHandle, TEAttendee terminalInfo) {
        return tupEvvovexHangupAttendeeC(confHandle, terminalInfo.toString());
    }

    private native int tupEvvovexMuteAttendeeC(int confHandle, String params, int isMute);

    /**
     * The mute flag goes over as TupBool.getIndex, so native code sees an int, not a boolean.
     */
    public int tupEvvovexMuteAttendee(int confHandle, TEAttendee terminalInfo, TupBool isMute) {
        return tupEvvovexMuteAttendeeC(confHandle, terminalInfo.toString(), isMute.getIndex());
    }

    private native int tupEvvovexWatchAttendeeC(int confHandle, String params);

    public int tupEvvovexWatchAttendee(int confHandle, TEAttendee terminalInfo) {
        return tupEvvovexWatchAttendeeC(confHandle, terminalInfo.toString());
    }

    private native int tupEvvovexSwitchAuditSitesDirC(int confHandle, int dir);

    /**
     * The direction is a raw int passed through without checks. The outcome arrives later as
     * notification 33.
     */
    public int tupEvvovexSwitchAuditSitesDir(int confHandle, int dir) {
        return tupEvvovexSwitchAuditSitesDirC(confHandle, dir);
    }

    private native int tupEvvovexBroadcastAttendeeC(int confHandle, String teAttendee,
            int isBroadcast);

    /**
     * The flag is converted with getIndex, as in the mute and lock wrappers. The outcome comes
     * back through notifications such as 10 and 21.
     */
    public int tupEvvovexBroadcastAttendee(int confHandle, TEAttendee teAttendee,
            TupBool isBroadcast) {
        return tupEvvovexBroadcastAttendeeC(confHandle, teAttendee.toString(),
                isBroadcast.getIndex());
    }

    private native int tupEvvovexRequestChairmanC(int confHandle, String password);

    public int tupEvvovexRequestChairman(int confHandle, String password) {
        // Only the handle and password are sent. The outcome comes later as notification 7, or 25
        // when a password is involved.
        return tupEvvovexRequestChairmanC(confHandle, password);
    }

    private native int tupEvvovexReleaseChairmanC(int confHandle);

    public int tupEvvovexReleaseChairman(int confHandle) {
        return tupEvvovexReleaseChairmanC(confHandle);
    }

    private native int tupEvvovexLockConfC(int confHandle, int isLock);

    /**
     * The outcome arrives as notification 28, and a lock state change as notification 29.
     */
    public int tupEvvovexLockConf(int confHandle, TupBool isLock) {
        return tupEvvovexLockConfC(confHandle, isLock.getIndex());
    }

    private native int tupEvvovexSetMediaXVersionC(String version);

    public int tupEvvoVexSetMediaXVersion(String version) {
        Log.v("huawei", "tupEvvoVexSetMediaXVersion");
        return tupEvvovexSetMediaXVersionC(version);
    }

    /**
     * Entry point for notifications. It wraps the dispatch so that any exception from parsing or
     * from the listener is printed and goes no further than this method.
     */
    public void processNotifyCallback(final int confMsgType, final String confMsgContents) {
        try {
            notifyCallback(confMsgType, confMsgContents);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the raw type and body, reads the result field once for every message, and then branches
     * on the type to read the fields that message carries.
     */
    private void notifyCallback(int confMsgType, String confMsgContents) {
        Log.w("huawei", "confMsgType = " + confMsgType);
        Log.w("huawei", "confMsgContents = " + confMsgContents);

        // Parsed before the switch even for messages that never use it. -1 is passed as the
        // default argument here and in each numeric read below.
        int result = TupParser.stringToInt(
                TupParser.findStringElement(confMsgContents, "<result>", "</result>", ""), -1);

        // Types with no case fall through to default and are dropped without notice.
        switch (confMsgType) {

            case 0:
                // Here the reason is kept as a string, whereas case 18 reads a field with the same
                // tag as an int.
                String reason = TupParser.findStringElement(confMsgContents, "<reason>",
                        "</reason>", "");

                callBack.onBookConfResult(result, reason);
                break;

            case 1:
                callBack.onBookConfAuthFailed();
                break;

            case 2:
                callBack.onBookConfTimeOut();
                break;

            case 3:
                // The whole body goes to NotifyParser, which builds the conference list, so no
                // individual fields are read here.
                ConfList confList = NotifyParser.parseConfList(confMsgContents);
                callBack.OnConfListNotify(confList);
                break;

            case 4:
                // The time field is read as a long rather than an int.
                long time = TupParser.stringTolong(
                        TupParser.findStringElement(confMsgContents, "<time>", "</time>", ""), -1L);
                // The handle variable is declared in this case and reused by assignment in later
                // cases. Java scopes a switch block as one block, so moving or deleting this case
                // means the declaration must move too.
                int handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                callBack.OnTimeRemantNotify(handle, time);
                break;

            case 5:
                // Same handle extraction as most later cases. For example, when the handle and
                // result fields parse to 5 and 0, OnConfPostponeResult gets 5 and 0.
                handle = TupParser.stringToInt(TupParser.findStringElement(confMsgContents,
                        "<handle>", "</handle>", ""), -1);
                callBack.OnConfPostponeResult(handle, result);
                break;

            case 6:
                SiteInfo siteInfo = NotifyParser.parseSiteInfo(confMsgContents);
                // The raw updateType int is mapped with AttendeeUpdateType.getByIndex before it
                // reaches the listener, and the site details come from NotifyParser.
                int updateType = TupParser.stringToInt(TupParser.findStringElement(
                        confMsgContents, "<updateType>", "</updateType>", ""), -1);
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                callBack.OnAttendeeUpdateNotify(handle,
                        AttendeeUpdateType.getByIndex(updateType), siteInfo);
                break;

            case 7:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                callBack.OnReqChairmanResult(handle, result);
                break;

            case 8:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                callBack.OnReleaseChairmanResult(handle, result);
                break;

            case 9:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                // The int in the releaseType field is mapped to a ReleaseType with getByIndex,
                // using -1 as the default.
                ReleaseType releaseType = ReleaseType.getByIndex(TupParser.stringToInt(TupParser
                        .findStringElement(confMsgContents, "<releaseType>", "</releaseType>", ""),
                        -1));
                callBack.OnReleasedNotify(handle, releaseType);
                break;

            case 10:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                callBack.OnBroadcastAttendeeResult(handle, result);
                break;

            case 11:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                // The m and t variables are declared here and reused by assignment in cases 16,
                // 17, 26 and 27, under the same scoping rule as handle.
                int m = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<m>", "</m>", ""), -1);
                int t = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<t>", "</t>", ""), -1);
                callBack.OnAttendeeBroadCastNotify(handle, m, t);
                break;

            case 12:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                // The flag arrives as an int and is turned into a TupBool with getByIndex, as in
                // cases 17, 23 and 29.
                TupBool isBroadCast = TupBool.getByIndex(TupParser.stringToInt(TupParser
                        .findStringElement(confMsgContents, "<isBroadCast>", "</isBroadCast>", ""),
                        -1));
                callBack.OnLocalBroadCastStatusNotify(handle, isBroadCast);
                break;

            case 13:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                callBack.OnAddAttendeeResult(handle, result);
                break;

            case 14:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                callBack.OnDelAttendeeResult(handle, result);
                break;

            case 15:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                callBack.OnMultiPicResult(handle, result);
                break;

            case 16:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                // Reuses the m and t declared in case 11, reading them from the same tags.
                m = TupParser.stringToInt(TupParser.findStringElement(confMsgContents, "<m>",
                        "</m>", ""), -1);
                t = TupParser.stringToInt(TupParser.findStringElement(confMsgContents, "<t>",
                        "</t>", ""), -1);
                callBack.OnConfConnected(handle, m, t);
                break;

            case 17:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                m = TupParser.stringToInt(TupParser.findStringElement(confMsgContents, "<m>",
                        "</m>", ""), -1);
                t = TupParser.stringToInt(TupParser.findStringElement(confMsgContents, "<t>",
                        "</t>", ""), -1);
                // The chairman flag is read as an int and passed on as a TupBool, together with
                // handle, m and t.
                int hasChairMan = TupParser.stringToInt(TupParser.findStringElement(confMsgContents,
                        "<bHasChairMan>", "</bHasChairMan>", ""), -1);
                callBack.OnChairmanInd(handle, TupBool.getByIndex(hasChairMan), m, t);
                break;

            case 18:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                // This reason field is parsed as an int, unlike case 0. The number field is passed
                // on as plain text.
                int reasonCode = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<reason>", "</reason>", ""),
                        -1);
                String number = TupParser.findStringElement(confMsgContents, "<number>",
                        "</number>", "");
                callBack.OnCallAttendeeResult(handle, result, reasonCode, number);
                break;

            case 19:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                callBack.OnConfHangupAttendeeResult(handle, result);
                break;

            case 20:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                // The floorCount value is handed to the parser with the body, so a missing field
                // passes -1 as the count.
                int floorCount = TupParser.stringToInt(TupParser.findStringElement(
                        confMsgContents, "<floorCount>", "</floorCount>", ""), -1);
                List<FloorAttendee> floorAttendee = NotifyParser.parseFloorAttendee(
                        confMsgContents, floorCount);
                callBack.OnConfFloorAttendeeInd(handle, floorAttendee);
                break;

            case 21:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                callBack.OnConfCancelBroadCastAttendeeResult(handle, result);
                break;

            case 22:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                callBack.OnWatchAttendeeResult(handle, result);
                break;

            case 23:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                TupBool isRecord = TupBool.getByIndex(TupParser.stringToInt(TupParser
                        .findStringElement(confMsgContents, "<isRecord>", "</isRecord>", ""), -1));
                callBack.OnConfStateRecordInd(handle, isRecord);
                break;

            case 24:
                // Login parameters carry no handle. Both the parsed object and the shared result
                // go to the listener.
                LoginParams loginParams = TupParser.parserLoginParamsResult(confMsgContents);
                Log.w("huawei", "EVVOVEX_E_JNI_LOGIN_PARAMS_RESULT = " + result);
                callBack.OnLoginParamsResult(result, loginParams);
                break;

            case 25:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                callBack.OnEnterPasswordToBeChairman(handle, result);
                break;

            case 26:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                m = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<m>", "</m>", ""), -1);
                t = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<t>", "</t>", ""), -1);
                callBack.OnBroadcastAttendeeInd(handle, result, m, t);
                break;

            case 27:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                m = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<m>", "</m>", ""), -1);
                t = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<t>", "</t>", ""), -1);
                callBack.OnCancelBroadcastAttendeeInd(handle, result, m, t);
                break;

            case 28:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                // The lock outcome is returned as a LockConfInfo built from the whole body, not as
                // the shared result int.
                LockConfInfo lockInfo = TupParser.parserLockConfResult(confMsgContents);
                Log.w("huawei", "EVVOVEX_E_JNI_LOCK_CONF_RESULT");
                callBack.OnLockConfResult(handle, lockInfo);
                break;

            case 29:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                TupBool isLock = TupBool.getByIndex(TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<isLock>", "</isLock>", ""),
                        -1));
                callBack.OnConfStateLockInd(handle, isLock);
                break;

            case 30:
                Log.w("huawei", "EVVOVEX_E_JNI_CONFHALL_LIST_IND");

                // Hall list messages carry neither a handle nor a result; only the parsed ConfHall
                // is passed on.
                ConfHall confHall = TupParser.parserConfHall(confMsgContents);

                callBack.OnConfHallInd(confHall);
                break;

            case 31:
                Log.w("huawei", "EVVOVEX_E_JNI_CONF_PARAMS_RESULT");
                // Like case 24, this pairs the shared result with an object parsed from the whole
                // body.
                DataconfParams dataconfParams = TupParser.parserConfParams(confMsgContents);

                callBack.OnConfParamsResult(result, dataconfParams);
                break;

            case 32:
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                Log.w("huawei", "EVVOVEX_E_JNI_UPGRADE_CONF_RESULT");
                callBack.OnUpgradeConfResult(handle, result);
                break;

            case 33://请求切换审视方向结果
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                // The operation type goes to the listener with the handle and result.
                int oprationType = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<oprationType>", "</oprationType>", ""),
                        -1);
                callBack.OnReqAuditSiteSwitchResult(handle, result, oprationType);
                break;
            case 34://切换审视方向指示
                handle = TupParser.stringToInt(
                        TupParser.findStringElement(confMsgContents, "<handle>", "</handle>", ""),
                        -1);
                callBack.OnBeAuditSiteSwitchInd(handle);
                break;

            // Unknown types are ignored, so new native message types need a case here before any
            // listener sees them.
            default:
                break;
        }
    }

}
