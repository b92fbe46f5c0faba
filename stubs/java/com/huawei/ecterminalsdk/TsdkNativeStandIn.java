package com.huawei.ecterminalsdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the terminal SDK's native side (libtsdk_android): the JNI shim in
 * stubs/native/tsdk_standin.c hands every TsdkInterfaceService.callCMD here. It answers the command
 * JSON with {"result":..,"param":..} and raises the notifications that follow through
 * processNotifyCallback, computed from the command: a conference joined anonymously gets a handle
 * and a call id, a join result, a connected call and an attendee list holding the joining user; a
 * left conference or an ended call gets the call ended and destroyed. No media and no network.
 */
public final class TsdkNativeStandIn {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** conference handle -> call id */
    private static final Map<Integer, Integer> CONF_CALLS = new HashMap<>();

    /** call id -> conference id */
    private static final Map<Integer, String> CALL_CONFS = new HashMap<>();

    private static String appPath;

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
        switch (description) {
            case "tsdk_join_conference_by_anonymous":
                return joinByAnonymous(sdk, param.getAsJsonObject("confJoinParam"));
            case "tsdk_leave_conference":
                Integer callId = CONF_CALLS.remove(intOf(param, "confHandle"));
                if (callId == null) {
                    return result(-1, null);
                }
                endCall(sdk, callId);
                break;
            case "tsdk_end_call":
                if (!CALL_CONFS.containsKey(intOf(param, "callId"))) {
                    return result(-1, null);
                }
                CONF_CALLS.values().remove(intOf(param, "callId"));
                endCall(sdk, intOf(param, "callId"));
                break;
            case "tsdk_get_mic_index":
            case "tsdk_get_speak_index":
            case "tsdk_get_video_index":
                rspParam = new JsonObject();
                rspParam.addProperty("index", 0);
                break;
            case "tsdk_get_speak_volume":
                rspParam = new JsonObject();
                rspParam.addProperty("volume", 50);
                break;
            case "tsdk_get_mobile_audio_route":
                rspParam = new JsonObject();
                rspParam.addProperty("route", 1);
                break;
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
        int handle = NEXT_ID.getAndIncrement();
        int callId = NEXT_ID.getAndIncrement();
        String confId = strOf(join, "confId");
        CONF_CALLS.put(handle, callId);
        CALL_CONFS.put(callId, confId);

        JsonObject info = new JsonObject();
        info.addProperty("callId", callId);
        info.addProperty("confId", confId);
        info.addProperty("confMediaType", 1);
        JsonObject joinResult = new JsonObject();
        joinResult.add("info", info);
        joinResult.addProperty("handle", handle);
        joinResult.addProperty("result", 0);
        notify(sdk, 3004, "TSDK_E_CONF_EVT_JOIN_CONF_RESULT", joinResult);

        JsonObject connected = new JsonObject();
        connected.addProperty("callId", callId);
        connected.addProperty("isRejoinConf", 0);
        connected.add("callInfo", callInfo(callId, confId, 3));
        notify(sdk, 2006, "TSDK_E_CALL_EVT_CALL_CONNECTED", connected);

        JsonObject base = new JsonObject();
        base.addProperty("userId", intOf(join, "userId"));
        base.addProperty("displayName", strOf(join, "displayName"));
        base.addProperty("number", strOf(join, "displayName"));
        JsonObject status = new JsonObject();
        status.addProperty("isSelf", 1);
        status.addProperty("isPresent", 1);
        status.addProperty("isAnonymous", 1);
        status.addProperty("isMute", 1);
        JsonObject attendee = new JsonObject();
        attendee.add("baseInfo", base);
        attendee.add("statusInfo", status);
        JsonArray attendees = new JsonArray();
        attendees.add(attendee);
        JsonObject confStatus = new JsonObject();
        confStatus.addProperty("confId", confId);
        confStatus.addProperty("attendeeNum", attendees.size());
        confStatus.add("attendeeList", attendees);
        confStatus.addProperty("size", attendees.size());
        JsonObject update = new JsonObject();
        update.add("confStatus", confStatus);
        update.addProperty("handle", handle);
        notify(sdk, 3007, "TSDK_E_CONF_EVT_INFO_AND_STATUS_UPDATE", update);
        return result(0, null);
    }

    private static void endCall(TsdkInterfaceService sdk, int callId) {
        String confId = CALL_CONFS.remove(callId);
        JsonObject ended = new JsonObject();
        ended.addProperty("callId", callId);
        ended.add("callInfo", callInfo(callId, confId, 5));
        notify(sdk, 2007, "TSDK_E_CALL_EVT_CALL_ENDED", ended);
        notify(sdk, 2008, "TSDK_E_CALL_EVT_CALL_DESTROY", ended);
    }

    private static JsonObject callInfo(int callId, String confId, int callState) {
        JsonObject callInfo = new JsonObject();
        callInfo.addProperty("callId", callId);
        callInfo.addProperty("confId", confId);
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
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static String strOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
