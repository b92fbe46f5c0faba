/*
 * Builds string-valued parameter maps for analytics events and passes them to a Tracker fetched
 * once from ServiceLocator at construction. Nearly every report goes through logEventWithParams,
 * which sends a parameterless event when no map is given; logEventCode and flush call the tracker
 * directly. Each method that touches the tracker checks it for null first, so with no tracker the
 * reports are dropped silently.
 */
package com.drabelio.zeta.android;

import android.content.Context;
import android.os.Build;

import com.drabelio.zeta.ak.ServiceLocator;
import com.drabelio.zeta.toyger.face.ToygerFaceAttr;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {
    public Tracker tracker = null;

    public EventReporter() {
        tracker = ServiceLocator.getInstance().getService(Tracker.class);
    }

    public Tracker getTracker() {
        return this.tracker;
    }

    public void reportDeviceInfo(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        // Appending "" turns the numeric brightness into its decimal string.
        map.put("brightness", BrightnessUtils.getBrightness(context) + "");
        map.put("appName", context.getPackageName());
        map.put("appVersion", ZetaUtils.getAppVersionName(context));
        map.put("deviceModel", Build.MODEL);
        map.put("deviceType", "android");
        map.put("osVersion", SystemInfo.getOsVersion());
        logEventWithParams("deviceInfo", map);
    }

    public void reportLivenessEnd(ToygerFaceAttr faceAttr) {
        Map<String, String> map = new HashMap<String, String>();

        map.put("bis_action", "live_body_end");
        // Without face attributes the event still goes out, just without faceQuality.
        if (null != faceAttr) {
            map.put("faceQuality", faceAttr.quality + "");
        }

        logEventWithParams("livebodyEnd", map);
    }

    public void logEvent(String eventKey) {
        logEventWithParams(eventKey, null);
    }

    public void logEventCode(String eventKey, int code) {
        if (tracker != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("eventCode", String.valueOf(code));
            tracker.trackEvent(eventKey, map);
        }
    }

    public void logEventWithName(String eventKey, String name) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        logEventWithParams(eventKey, map);
    }

    /**
     * The arguments land crosswise: key becomes the value stored under eventKey, and eventValue is
     * the event name, so ("a", "b", "c") sends event "c" with {b=a}.
     */
    public void logEventWithKeyValue(String key, String eventKey, String eventValue) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(eventKey, key);
        logEventWithParams(eventValue, map);
    }

    public void logEventWithParams(String eventKey, Map<String, String> eventParam) {
        if (tracker == null) {
            return;
        }

        // A null map selects trackSimpleEvent; an empty map still goes through trackEvent.
        if (eventParam == null) {
            tracker.trackSimpleEvent(eventKey);
        } else {
            tracker.trackEvent(eventKey, eventParam);
        }
    }

    public void reportSubError(Map<String, Object> map) {
        // A missing subErrorCode skips the report, while a value that is not an Integer throws
        // ClassCastException here.
        Integer errorCode = (Integer) map.get("subErrorCode");
        if (errorCode != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("reason", String.valueOf(errorCode));
            logEventWithParams("algoInitError", params);
        }
    }

    public void reportEnter(boolean isRestart) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("module", "zface");
        if (isRestart) {
            // isRestart is sent only when true; a first entry carries just the module.
            params.put("isRestart", "true");
        }
        logEventWithParams("ztechEnter", params);
    }

    public void reportExit() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("module", "zface");
        logEventWithParams("ztechExit", params);
    }

    public void reportStartDetect() {
        // The guard is needed here as well because detectCount is read from the tracker itself.
        if (tracker == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("count", String.valueOf(tracker.detectCount));
        logEventWithParams("startDetectFace", map);
    }

    public void reportFaceInfoKey(Map<String, Object> faceInfo) {
        String algoKey = (String) faceInfo.get("result");

        HashMap<String, String> map = new HashMap<String, String>();
        // A missing result is stored as a null value rather than left out.
        map.put("algoKeys", algoKey);
        logEventWithParams("faceInfoKey", map);
    }

    public void reportSeedEvent(Map<String, Object> seedEvent) {
        // extract event name from seed.
        Object eventName = seedEvent.remove("seed");
        if (eventName == null) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : seedEvent.entrySet()) {
            // String.valueOf turns null values into the text "null".
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }

        logEventWithParams(String.valueOf(eventName), params);
    }

    public void flush() {
        if (tracker != null) {
            tracker.flush();
        }
    }
}
