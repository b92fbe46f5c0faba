/*
 * Requests one permission group named by "name" and answers through callback.onSuccess with a
 * status. The status is -1 for an unknown or permission-less group and 1 at once for the photo
 * groups. For other groups, the answer comes asynchronously: 1 when the w.f_2 callback reaches
 * a(), 2 when it reaches b().
 */
package permission;

import android.Manifest;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;

import app.bridge.BaseJsFunction;
import j.d.c.q.d.w;
import json.JsonObject2;

import java.util.HashMap;
import java.util.Map;

public class RequestPermission extends BaseJsFunction<JsonObject2> {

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
	public void run(IBridgeSource source, JsonObject2 param, IJSFunctionCallback callback) {
		// The anonymous callback below writes into this map, so it must stay effectively final;
		// each path sets only the single "status" key.
		Map<String, Object> data = new HashMap<>();
		String name = param.optString("name");
		String[] permissions = permissionGroups.get(name);
		// Notifications map to an empty array, so they end up here with -1, just like unknown
		// names. The lookup is case-sensitive, so "camera" also gives -1.
		if (permissions == null || permissions.length == 0) {
			data.put("status", -1);
			callback.onSuccess(new JsonObject2(data));
			return;
		}

		// 照片读写不发起申请，直接返回已授权
		if (ReadPhotos.equalsIgnoreCase(name) || WritePhotos.equalsIgnoreCase(name)) {
			data.put("status", 1);
			callback.onSuccess(new JsonObject2(data));
			return;
		}

		// The group's array is passed as is, so Location hands both fine and coarse location to
		// w.y.
		w.y(permissions)
				.n(new w.f_2() {
					@Override
					public void a() {
						data.put("status", 1);
						callback.onSuccess(new JsonObject2(data));
					}

					@Override
					public void b() {
						data.put("status", 2);
						callback.onSuccess(new JsonObject2(data));
					}
				})
				.A();

	}

	@Override
	public String funcName() {
		return "requestPermission";
	}
}
