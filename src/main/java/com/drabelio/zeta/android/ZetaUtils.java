/*
 * Static helpers for color parsing with a fallback, the app's version name, URL-safe Base64, text
 * forms of arrays and camera sizes, reflection-based conversion of objects to JSON or maps, and
 * applying JSON config strings to face and document config objects. The two JSON converters read
 * public fields, including inherited ones, and hand each to putFieldToJson, which nests maps and
 * array lists; reflectFieldsToMap instead reads the class's own declared fields of any access. The
 * config appliers copy only the keys that are present and swallow errors, so values assigned
 * before a failing key stay assigned.
 */
package com.drabelio.zeta.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Base64;

import com.drabelio.zeta.api.ZetaDocConfig;
import com.drabelio.zeta.api.ZetaFaceConfig;
import com.drabelio.zeta.api.ZetaResolutionEnum;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import json.JsonArray;
import json.JsonException;
import json.JsonObject2;

public final class ZetaUtils {

    public static int parseColorOr(String colorStr, int defaultColor) {
        // Null or empty input and any parse failure both give defaultColor.
        if (TextUtils.isEmpty(colorStr)) {
            return defaultColor;
        }

        try {
            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws on anything
            // else, which the catch absorbs.
            return Color.parseColor(colorStr);
        } catch (Throwable t) {
            // invalid color, fall back to the default
        }

        return defaultColor;
    }

    public static String getAppVersionName(Context context) {
        // Stays "" when the package is not found; versionName itself may still be null.
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logException(e);
        }

        return version;
    }

    public static String castToString(Object object) {
        // A non-null value that is not a String throws ClassCastException.
        return object == null ? null : (String) object;
    }

    public static String formatPreviewSizes(List<Camera.Size> list) {
        StringBuilder builder = new StringBuilder();
        for (Camera.Size size : list) {
            // MessageFormat formats the integers with locale grouping, so in an English locale
            // 1280 by 720 becomes "1,280*720;", and every entry ends with ";".
            builder.append(MessageFormat.format("{0}*{1}", size.width, size.height)).append(";");
        }

        return builder.toString();
    }

    public static String base64Encode(byte[] data) {
        // URL_SAFE uses - and _ in place of + and /, NO_WRAP omits line breaks, and padding is
        // kept; base64Decode uses the same flags so the two round-trip.
        return Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static byte[] base64Decode(String s) {
        return Base64.decode(s, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static String base64EncodeOrEmpty(byte[] data) {
        // Null data gives "" instead of a Base64 string.
        return data == null ? "" : base64Encode(data);
    }

    public static String floatArrayToString(float[] data) {
        if (data == null) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        for (float f : data) {
            // Every value, the last included, is followed by a comma, e.g. {1.5f, 2f} gives
            // "1.5,2.0,".
            result.append(f).append(",");
        }
        return result.toString();
    }

    /**
     * Field names that objectToJsonExcludingIgnored leaves out of its JSON.
     */
    public static List<String> ignoredKeys = Arrays.asList("license");

    public static JsonArray listToJsonArray(List<String> data) {
        final JsonArray jsonArray = new JsonArray();
        // Null or empty input gives an empty array, never null.
        if (data == null || data.isEmpty()) {
            return jsonArray;
        }

        for (String item : data) {
            jsonArray.put(item);
        }

        return jsonArray;
    }

    public static ArrayList<String> jsonArrayToList(final JsonArray jsonArray) {
        ArrayList<String> list = new ArrayList<String>();
        for(int index = 0; index < jsonArray.length(); index++){
            try {
                // Each element becomes its String.valueOf text; an element whose read fails is
                // skipped, so the list can be shorter than the array.
                list.add(String.valueOf(jsonArray.get(index)));
            } catch (JsonException e){
                e.printStackTrace();
            }
        }
        return list;
    }

    public static JsonObject2 objectToJson(Object bean, List<String> excludeKeys) {
        JsonObject2 jsonObject2 = new JsonObject2();
        if (bean == null) {
            return jsonObject2;
        }

        // getFields returns only public fields, inherited ones included, so non-public fields
        // never appear in the JSON.
        Field[] fields = bean.getClass().getFields();
        if (fields == null || fields.length == 0) {
            fields = bean.getClass().getFields();
        }
        for (Field field : fields) {
            field.setAccessible(true);
            // A null excludeKeys excludes nothing.
            if (excludeKeys != null && excludeKeys.contains(field.getName())) {
                continue;
            }

            putFieldToJson(bean, jsonObject2, field);
        }

        return jsonObject2;
    }

    public static JsonObject2 objectToJsonExcludingIgnored(Object bean) {
        JsonObject2 jsonObject2 = new JsonObject2();
        if (bean == null) {
            return jsonObject2;
        }

        Field[] fields = bean.getClass().getFields();
        if (fields == null || fields.length == 0) {
            fields = bean.getClass().getFields();
        }

        for (Field field : fields) {
            field.setAccessible(true);
            if (ignoredKeys.contains(field.getName())) {
                continue;
            }

            putFieldToJson(bean, jsonObject2, field);
        }

        return jsonObject2;
    }

    public static void putFieldToJson(Object bean, JsonObject2 jsonObject2, Field field) {
        try {
            if (field.get(bean) instanceof Map) {
                JsonObject2 map = new JsonObject2();
                // Map keys must be Strings, since each is cast before being stored in the nested
                // object.
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) field.get(bean)).entrySet()) {
                    map.put((String) entry.getKey(), entry.getValue());
                }
                jsonObject2.put(field.getName(), map);
            } else if (field.get(bean) instanceof ArrayList) {
                JsonArray array = new JsonArray();
                for (String item : ((List<String>) field.get(bean))) {
                    array.put(item);
                }
                jsonObject2.put(field.getName(), array);
            } else {
                // Any other value is stored as it is; a JsonException or IllegalAccessException
                // for this field is printed and only this field is skipped.
                jsonObject2.put(field.getName(), field.get(bean));
            }
        } catch (JsonException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static Map<String, Object> reflectFieldsToMap(Object object) throws IllegalAccessException {
        if (object == null) {
            return null;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        // getDeclaredFields covers every access level and static fields too, but not inherited
        // ones; public inherited fields are read only when the class declares none.
        Field[] fields = object.getClass().getDeclaredFields();
        if (fields == null || fields.length == 0) {
            fields = object.getClass().getFields();
        }
        for (Field field : fields) {
            // Needed so private fields can be read by get below.
            field.setAccessible(true);
            map.put(field.getName(), field.get(object));
        }

        return map;
    }

    public static HashMap<String, String> objectToStringMap(Object object) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            // A null object makes reflectFieldsToMap return null, which leaves the result empty.
            Map<String, Object> objectMap = reflectFieldsToMap(object);
            if (objectMap != null && !objectMap.isEmpty()) {
                for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
                    // Null values become the text "null".
                    map.put(entry.getKey(), entry.getValue() + "");
                }
            }
        } catch (Throwable e) {
            LogUtil.logException(e);
        }

        return map;
    }

    public static String extractTokenName(String gateUrl) {
        // Takes the text after the first "_" up to the first ".", e.g. "x_abc.y" gives "abc"; with
        // no "_" it starts at index 0, and a missing "." or one before the "_" throws
        // StringIndexOutOfBoundsException.
        String token = gateUrl.substring(gateUrl.indexOf("_") + 1, gateUrl.indexOf("."));
        return token;
    }

    /**
     * Null input gives an empty map; values are copied as the JSON object holds them, so nested
     * objects are not converted.
     */
    public static Map<String, Object> jsonToMap(JsonObject2 jsonObject2) throws JsonException {
        Map<String, Object> map = new HashMap<String, Object>();
        if (jsonObject2 == null) {
            return map;
        }

        Iterator<String> iterator = jsonObject2.keys();
        while (iterator.hasNext()) {
            String field = iterator.next();
            map.put(field, jsonObject2.get(field));
        }

        return map;
    }

    public static void applyFaceConfig(ZetaFaceConfig faceDelegate, String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return;
        }

        // Each field changes only when opt finds a value for its key, so absent keys keep the
        // defaults already in faceDelegate.
        try {
            JsonObject2 jsonObject2 = new JsonObject2(configStr);
            if (jsonObject2.opt("imageResolution") != null) {
                // A non-string value throws ClassCastException, caught below; when getEnum gives
                // null the current resolution is kept.
                ZetaResolutionEnum resolutionEnum = ZetaResolutionEnum.getEnum((String) jsonObject2.opt("imageResolution"));
                if (resolutionEnum != null) {
                    faceDelegate.imageResolution = resolutionEnum;
                }
            }
            if (jsonObject2.opt("imageCompressRate") != null) {
                // The double is narrowed to float.
                faceDelegate.imageCompressRate = (float) jsonObject2.getDouble("imageCompressRate");
            }
            if (jsonObject2.opt("attemptLimits") != null) {
                faceDelegate.attemptLimits = jsonObject2.getInt("attemptLimits");
            }
            if (jsonObject2.opt("colorLivenessShowTime") != null) {
                faceDelegate.colorLivenessShowTime = jsonObject2.getInt("colorLivenessShowTime");
            }
            if (jsonObject2.opt("timeOutSeconds") != null) {
                faceDelegate.timeOutSeconds = jsonObject2.getInt("timeOutSeconds");
            }
            if (jsonObject2.opt("enableAntiInjectionAttack") != null) {
                faceDelegate.enableAntiInjectionAttack = jsonObject2.getBoolean("enableAntiInjectionAttack");
            }
            if (jsonObject2.opt("extInfo") != null) {
                faceDelegate.extInfo = jsonToMap(jsonObject2.getJsonObject("extInfo"));
            }
            if (jsonObject2.opt("needShowBrand") != null) {
                faceDelegate.needShowBrand = jsonObject2.getBoolean("needShowBrand");
            }
            if (jsonObject2.opt("isMotionLivenessRandom") != null) {
                faceDelegate.isMotionLivenessRandom = jsonObject2.getBoolean("isMotionLivenessRandom");
            }
            if (jsonObject2.opt("motionLivenessList") != null) {
                faceDelegate.motionLivenessList = jsonArrayToList(jsonObject2.getJsonArray("motionLivenessList"));
            }
        } catch (JsonException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyDocConfig(ZetaDocConfig docDelegate, String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return;
        }

        try {
            // Follows the same pattern as applyFaceConfig: a key changes its field only when
            // present, and a failing key stops the rest.
            JsonObject2 jsonObject2 = new JsonObject2(configStr);

            if (jsonObject2.opt("imageCompressRate") != null) {
                docDelegate.imageCompressRate = (float) jsonObject2.getDouble("imageCompressRate");
            }
            if (jsonObject2.opt("captureMode") != null) {
                docDelegate.captureMode = jsonObject2.getInt("captureMode");
            }
            if (jsonObject2.opt("uiType") != null) {
                docDelegate.uiType = jsonObject2.getString("uiType");
            }
            if (jsonObject2.opt("page") != null) {
                docDelegate.page = jsonObject2.getInt("page");
            }
            if (jsonObject2.opt("frameLocation") != null) {
                // The double is narrowed to float, as with imageCompressRate.
                docDelegate.frameLocation = (float) jsonObject2.getDouble("frameLocation");
            }
            if (jsonObject2.opt("extInfo") != null) {
                docDelegate.extInfo = jsonToMap(jsonObject2.getJsonObject("extInfo"));
            }
            if (jsonObject2.opt("needShowBrand") != null) {
                docDelegate.needShowBrand = jsonObject2.getBoolean("needShowBrand");
            }
        } catch (JsonException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
