/*
 * For each group name in checkList, reports a status code: 3 when the device lacks the needed
 * hardware, 1 when granted, 2 when not granted, and -1 for an unknown name. Grant states for all
 * nine groups are computed up front into a map, then looked up per requested name. Only Camera has
 * a hardware check.
 */
package permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.res.ErrorCode;
import app.bridge.BaseJsFunction;
import lib.util.NotificationUtils;
import j.d.c.q.d.w;
import json.JsonArray;
import json.JsonObject2;

import java.util.HashMap;
import java.util.Map;

public class CheckPermissions extends BaseJsFunction<JsonObject2> {

	static final String Location = "Location";
	static final String Camera = "Camera";
	static final String Microphone = "Microphone";
	static final String ReadContacts = "ReadContacts";
	static final String WriteContacts = "WriteContacts";
	static final String ReadPhoneState = "ReadPhoneState";
	static final String ReadPhotos = "ReadPhotos";
	static final String Notifications = "Notifications";
	static final String WritePhotos = "WritePhotos";

	public static final Map<String, String[]> permissionGroups = new HashMap<>();

	static {
		permissionGroups.put(Location, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
		permissionGroups.put(Camera, new String[]{Manifest.permission.CAMERA});
		permissionGroups.put(Microphone, new String[]{Manifest.permission.RECORD_AUDIO});
		permissionGroups.put(ReadContacts, new String[]{Manifest.permission.READ_CONTACTS});
		permissionGroups.put(WriteContacts, new String[]{Manifest.permission.WRITE_CONTACTS});
		permissionGroups.put(ReadPhoneState, new String[]{Manifest.permission.READ_PHONE_STATE});
		permissionGroups.put(Notifications, new String[]{});
		permissionGroups.put(ReadPhotos, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
		permissionGroups.put(WritePhotos, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
	}

	@Override
	public JSFunctionResp run(IBridgeSource source, JsonObject2 param) {
		Context context = source.context();
		Map<String, Boolean> usesFeatureMap = new HashMap<>();
		// FEATURE_CAMERA_ANY is true if the device has any camera at all, whether front, back or
		// external.
		usesFeatureMap.put(Camera, context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY));

		JsonArray checkList = param.optJSONArray("checkList");
		if (checkList == null || checkList.length() == 0) {
			// An empty or missing checkList fails with the NON_EMPTY_PARAMETER code before any
			// grant state is queried.
			return JSFunctionResp.fail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "checkList is null or empty");
		}
		Map<String, Integer> checkResult = new HashMap<>(checkList.length());
		Map<String, Boolean> permissionStateMap = new HashMap<>();
		// Location's state is whatever w.t returns when given both the fine and coarse location
		// permissions.
		permissionStateMap.put(Location, w.t(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION));
		permissionStateMap.put(Camera, w.t(Manifest.permission.CAMERA));
		permissionStateMap.put(Microphone, w.t(Manifest.permission.RECORD_AUDIO));
		permissionStateMap.put(ReadContacts, w.t(Manifest.permission.READ_CONTACTS));
		permissionStateMap.put(WriteContacts, w.t(Manifest.permission.WRITE_CONTACTS));
		permissionStateMap.put(ReadPhoneState, w.t(Manifest.permission.READ_PHONE_STATE));
		// Notifications take their state from NotificationUtils rather than w.t.
		permissionStateMap.put(Notifications, NotificationUtils.areNotificationsEnabled());
		// targetSdkVersion >= 29 时照片读写视为已授权
		boolean selfScope = context.getApplicationInfo().targetSdkVersion >= 29;
		// For example, with targetSdkVersion 28 and the storage permission not granted, ReadPhotos
		// reports 2; at 29 or higher both photo groups report 1.
		permissionStateMap.put(ReadPhotos, selfScope || w.t(Manifest.permission.READ_EXTERNAL_STORAGE));
		permissionStateMap.put(WritePhotos, selfScope || w.t(Manifest.permission.WRITE_EXTERNAL_STORAGE));
		for (int index = 0; index < checkList.length(); index++) {
			String name = checkList.optString(index);
			Boolean usesFeature = usesFeatureMap.get(name);
			// The hardware check wins over grant state: a device without a camera reports 3 for
			// Camera even if CAMERA is granted. Names with no feature entry get null and skip this
			// step.
			if (usesFeature != null && !usesFeature) {
				checkResult.put(name, 3);
				continue;
			}
			Boolean isGranted = permissionStateMap.get(name);
			// Map lookup is case-sensitive, so "camera" or any name outside the nine groups gives
			// -1.
			if (isGranted == null) {
				checkResult.put(name, -1);
			} else {
				if (isGranted) {
					checkResult.put(name, 1);
				} else {
					checkResult.put(name, 2);
				}
			}
		}
		Map<String, Object> data = new HashMap<>();
		// Produces, for example, {"checkResult": {"Camera": 1, "Location": 2}}, with one key per
		// distinct requested name.
		data.put("checkResult", checkResult);
		return JSFunctionResp.success(new JsonObject2(data));
	}

	@Override
	public String funcName() {
		return "checkPermissions";
	}

}
