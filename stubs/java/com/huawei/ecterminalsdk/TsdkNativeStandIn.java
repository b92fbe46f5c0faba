package com.huawei.ecterminalsdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the terminal SDK's native side (libtsdk_android): the JNI shim in
 * stubs/native/tsdk_standin.c hands every TsdkInterfaceService.callCMD here. It answers the command
 * JSON with {"result":..,"param":..} and raises the notifications that follow through
 * processNotifyCallback, computed from the command and the state it keeps. An anonymous join enters
 * the conference at the join's server address (the meeting portal, POST {serverAddr}/attendees with
 * the random) and gets a handle and a call id, a connected call, the join result, the conference's
 * base info (subject, access number, times) and the attendee list the portal answered, the joining
 * user in it. Muting an attendee or the microphone changes that attendee and raises the operation
 * result and the attendee update; the camera (video control, video index) raises the device state;
 * the mobile audio route raises the route change, each only when the state changed. A left
 * conference or an ended call leaves the portal and gets the call ended and destroyed. No media.
 */
public final class TsdkNativeStandIn {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final int VIDEO_OPEN = 0x01;
    private static final int MUTE_ATTENDEE = 10;
    private static final int UNMUTE_ATTENDEE = 11;

    /** conference handle -> its conference */
    private static final Map<Integer, Conf> CONFS = new HashMap<>();

    /** call id -> its conference */
    private static final Map<Integer, Conf> CALLS = new HashMap<>();

    /** the mobile audio route (TsdkMobileAuidoRoute's index) and the capture camera */
    private static int route;
    private static int videoIndex = 1;

    private static String appPath;

    private static final class Conf {
        int handle;
        int callId;
        String confId;
        String serverAddr;
        int selfId;
        boolean camera;
        JsonObject baseInfo;
        JsonArray attendees = new JsonArray();
    }

    private TsdkNativeStandIn() {
    }

    public static String setAppPath(Object service, String path) {
        appPath = path;
        return null;
    }

    public static synchronized String callCMD(Object service, String cmdJson) {
        JsonObject cmd = JsonParser.parseString(cmdJson).getAsJsonObject();
        String description = cmd.has("description") ? cmd.get("description").getAsString() : "";
        JsonObject param = cmd.has("param") && cmd.get("param").isJsonObject()
                ? cmd.getAsJsonObject("param") : new JsonObject();
        TsdkInterfaceService sdk = (TsdkInterfaceService) service;
        JsonObject rspParam = null;
        Conf conf;
        switch (description) {
            case "tsdk_join_conference_by_anonymous":
                return joinByAnonymous(sdk, param.getAsJsonObject("confJoinParam"));
            case "tsdk_leave_conference":
                conf = CONFS.get(intOf(param, "confHandle"));
                if (conf == null) {
                    return result(-1, null);
                }
                endCall(sdk, conf);
                break;
            case "tsdk_end_call":
                conf = CALLS.get(intOf(param, "callId"));
                if (conf == null) {
                    return result(-1, null);
                }
                endCall(sdk, conf);
                break;
            case "tsdk_mute_attendee":
                conf = CONFS.get(intOf(param, "confHandle"));
                JsonObject attendee = conf == null ? null : attendeeOf(conf, intOf(param, "userId"));
                if (attendee == null) {
                    return result(1, null);
                }
                boolean mute = intOf(param, "isMute") == 1;
                JsonObject op = new JsonObject();
                op.addProperty("operationType", mute ? MUTE_ATTENDEE : UNMUTE_ATTENDEE);
                op.addProperty("reasonCode", 0);
                JsonObject opResult = new JsonObject();
                opResult.add("resultInfo", op);
                opResult.addProperty("handle", conf.handle);
                setMute(attendee, mute);
                notify(sdk, 3006, "TSDK_E_CONF_EVT_CONF_OPERATION_RESULT", opResult);
                statusUpdate(sdk, conf);
                break;
            case "tsdk_mute_mic":
                conf = CALLS.get(intOf(param, "callId"));
                if (conf == null) {
                    return result(1, null);
                }
                if (setMute(attendeeOf(conf, conf.selfId), intOf(param, "isMute") == 1)) {
                    statusUpdate(sdk, conf);
                }
                break;
            case "tsdk_video_control":
                conf = CALLS.get(intOf(param, "callId"));
                if (conf == null) {
                    return result(1, null);
                }
                boolean open = intOf(param.getAsJsonObject("videoControl"), "operation") == VIDEO_OPEN;
                if (open != conf.camera) {
                    conf.camera = open;
                    deviceState(sdk, conf);
                }
                break;
            // Only stored for tsdk_get_video_index and the next device state notice: no camera is
            // switched here, unlike the terminal SDK.
            case "tsdk_set_video_index":
                videoIndex = intOf(param, "index");
                break;
            case "tsdk_set_mobile_audio_route":
                if (route != intOf(param, "route")) {
                    route = intOf(param, "route");
                    for (Conf live : CALLS.values()) {
                        JsonObject change = new JsonObject();
                        change.addProperty("callId", live.callId);
                        change.addProperty("route", route);
                        notify(sdk, 2014, "TSDK_E_CALL_EVT_CALL_ROUTE_CHANGE", change);
                    }
                }
                break;
            // Both indexes are always 0 here, whereas the terminal SDK reports the microphone or
            // speaker in use.
            case "tsdk_get_mic_index":
            case "tsdk_get_speak_index":
                rspParam = new JsonObject();
                rspParam.addProperty("index", 0);
                break;
            case "tsdk_get_video_index":
                rspParam = new JsonObject();
                rspParam.addProperty("index", videoIndex);
                break;
            // The volume is always 50 here, whereas the terminal SDK reports the speaker's actual
            // volume.
            case "tsdk_get_speak_volume":
                rspParam = new JsonObject();
                rspParam.addProperty("volume", 50);
                break;
            case "tsdk_get_mobile_audio_route":
                rspParam = new JsonObject();
                rspParam.addProperty("route", route);
                break;
            // No device is ever listed here, whereas the terminal SDK lists the phone's
            // microphones, speakers and cameras.
            case "tsdk_get_devices":
                rspParam = new JsonObject();
                rspParam.addProperty("num", 0);
                rspParam.add("deviceInfo", new JsonArray());
                break;
            default:
                break;
        }
        return result(0, rspParam);
    }

    private static String joinByAnonymous(TsdkInterfaceService sdk, JsonObject join) {
        if (join == null || strOf(join, "confId").isEmpty()) {
            return result(1, null);
        }
        Conf conf = new Conf();
        conf.handle = NEXT_ID.getAndIncrement();
        conf.confId = strOf(join, "confId");
        conf.serverAddr = strOf(join, "serverAddr");
        JsonObject entered;
        try {
            entered = portal("POST", conf.serverAddr + "/attendees?random="
                    + URLEncoder.encode(strOf(join, "random"), StandardCharsets.UTF_8)
                    + "&displayName=" + URLEncoder.encode(strOf(join, "displayName"), StandardCharsets.UTF_8));
        } catch (IOException e) {
            entered = new JsonObject();
            entered.addProperty("errorDesc", e.toString());
        }
        JsonObject joinResult = new JsonObject();
        joinResult.addProperty("handle", conf.handle);
        if (!entered.has("userId")) {
            String errorNo = strOf(entered, "errorNo");
            joinResult.addProperty("result", errorNo.startsWith("0x") ? Integer.decode(errorNo) : 1);
            joinResult.addProperty("reasonDescription", strOf(entered, "errorDesc"));
            notify(sdk, 3004, "TSDK_E_CONF_EVT_JOIN_CONF_RESULT", joinResult);
            return result(0, null);
        }
        conf.callId = NEXT_ID.getAndIncrement();
        conf.selfId = intOf(entered, "userId");
        for (JsonElement member : entered.getAsJsonArray("attendees")) {
            JsonObject m = member.getAsJsonObject();
            JsonObject base = new JsonObject();
            base.addProperty("userId", intOf(m, "userId"));
            base.addProperty("displayName", strOf(m, "displayName"));
            base.addProperty("number", strOf(m, "number"));
            base.addProperty("role", intOf(m, "role"));
            JsonObject status = new JsonObject();
            status.addProperty("isSelf", intOf(m, "userId") == conf.selfId ? 1 : 0);
            status.addProperty("isPresent", 1);
            status.addProperty("isAnonymous", intOf(m, "userId") == conf.selfId ? 1 : 0);
            status.addProperty("isMute", intOf(m, "isMute"));
            JsonObject attendee = new JsonObject();
            attendee.add("baseInfo", base);
            attendee.add("statusInfo", status);
            conf.attendees.add(attendee);
        }
        conf.baseInfo = new JsonObject();
        conf.baseInfo.addProperty("confId", conf.confId);
        conf.baseInfo.addProperty("subject", strOf(entered, "subject"));
        conf.baseInfo.addProperty("accessNumber", strOf(entered, "accessNumber"));
        conf.baseInfo.addProperty("startTime", strOf(entered, "startTime"));
        conf.baseInfo.addProperty("endTime", strOf(entered, "endTime"));
        conf.baseInfo.addProperty("duration", intOf(entered, "duration"));
        CONFS.put(conf.handle, conf);
        CALLS.put(conf.callId, conf);

        JsonObject connected = new JsonObject();
        connected.addProperty("callId", conf.callId);
        connected.addProperty("isRejoinConf", 0);
        connected.add("callInfo", callInfo(conf, 3));
        notify(sdk, 2006, "TSDK_E_CALL_EVT_CALL_CONNECTED", connected);

        JsonObject info = new JsonObject();
        info.addProperty("callId", conf.callId);
        info.addProperty("confId", conf.confId);
        info.addProperty("confMediaType", 1);
        joinResult.add("info", info);
        joinResult.addProperty("result", 0);
        notify(sdk, 3004, "TSDK_E_CONF_EVT_JOIN_CONF_RESULT", joinResult);

        JsonObject base = new JsonObject();
        base.add("confBaseInfo", conf.baseInfo);
        base.addProperty("confHandle", conf.handle);
        notify(sdk, 3042, "TSDK_E_CONF_EVT_CONF_BASE_INFO_IND", base);
        statusUpdate(sdk, conf);
        return result(0, null);
    }

    private static JsonObject attendeeOf(Conf conf, int userId) {
        for (JsonElement attendee : conf.attendees) {
            if (intOf(attendee.getAsJsonObject().getAsJsonObject("baseInfo"), "userId") == userId) {
                return attendee.getAsJsonObject();
            }
        }
        return null;
    }

    /** Sets the attendee's mute state; whether it changed. */
    private static boolean setMute(JsonObject attendee, boolean mute) {
        JsonObject status = attendee.getAsJsonObject("statusInfo");
        boolean changed = (intOf(status, "isMute") == 1) != mute;
        status.addProperty("isMute", mute ? 1 : 0);
        return changed;
    }

    private static void statusUpdate(TsdkInterfaceService sdk, Conf conf) {
        JsonObject confStatus = new JsonObject();
        confStatus.addProperty("confId", conf.confId);
        confStatus.addProperty("subject", strOf(conf.baseInfo, "subject"));
        confStatus.addProperty("confMediaType", 1);
        confStatus.addProperty("attendeeNum", conf.attendees.size());
        confStatus.add("attendeeList", conf.attendees.deepCopy());
        confStatus.addProperty("size", conf.attendees.size());
        JsonObject update = new JsonObject();
        update.add("confStatus", confStatus);
        update.addProperty("handle", conf.handle);
        notify(sdk, 3007, "TSDK_E_CONF_EVT_INFO_AND_STATUS_UPDATE", update);
    }

    private static void deviceState(TsdkInterfaceService sdk, Conf conf) {
        int mic = intOf(attendeeOf(conf, conf.selfId).getAsJsonObject("statusInfo"), "isMute") == 1 ? 0 : 1;
        JsonObject state = new JsonObject();
        state.addProperty("cameraState", conf.camera ? 1 : 0);
        state.addProperty("cameraIndex", videoIndex);
        state.addProperty("micState", mic);
        state.addProperty("siteMicState", mic);
        state.addProperty("speakerState", 1);
        JsonObject notify = new JsonObject();
        notify.addProperty("callId", conf.callId);
        notify.addProperty("preCallId", conf.callId);
        notify.add("deviceState", state);
        notify(sdk, 2049, "TSDK_E_CALL_EVT_DEVICE_STATE_NOTIFY", notify);
    }

    private static void endCall(TsdkInterfaceService sdk, Conf conf) {
        CONFS.remove(conf.handle);
        CALLS.remove(conf.callId);
        try {
            portal("DELETE", conf.serverAddr + "/attendees/" + conf.selfId);
        } catch (IOException e) {
            // the portal is gone: the call ends all the same
        }
        JsonObject ended = new JsonObject();
        ended.addProperty("callId", conf.callId);
        ended.add("callInfo", callInfo(conf, 5));
        notify(sdk, 2007, "TSDK_E_CALL_EVT_CALL_ENDED", ended);
        notify(sdk, 2008, "TSDK_E_CALL_EVT_CALL_DESTROY", ended);
    }

    /** A request to the meeting portal; its JSON answer, error answers included. */
    private static JsonObject portal(String method, String url) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setRequestMethod(method);
        InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static JsonObject callInfo(Conf conf, int callState) {
        JsonObject callInfo = new JsonObject();
        callInfo.addProperty("callId", conf.callId);
        callInfo.addProperty("confId", conf.confId);
        callInfo.addProperty("callState", callState);
        callInfo.addProperty("isCaller", 1);
        callInfo.addProperty("isFocus", 1);
        callInfo.addProperty("isVideoCall", 1);
        callInfo.addProperty("isSvcCall", 1);
        return callInfo;
    }

    private static void notify(TsdkInterfaceService sdk, int id, String description, JsonObject param) {
        JsonObject msg = new JsonObject();
        msg.addProperty("notify", id);
        msg.addProperty("description", description);
        msg.add("param", param);
        sdk.processNotifyCallback(msg.toString(), 0);
    }

    private static String result(int result, JsonObject param) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("result", result);
        if (param != null) {
            rsp.add("param", param);
        }
        return rsp.toString();
    }

    private static int intOf(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static String strOf(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
