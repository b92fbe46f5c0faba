/*
 * Supplies this module's bridge functions, CheckPermissions and RequestPermission, building new
 * instances on each call to functionList.
 */
package permission;

import com.tencent.smtt.bridge.api.IJSFunction;

import app.bridge.BaseJsFunctionRegister;

import java.util.ArrayList;
import java.util.List;

public class PermissionModule extends BaseJsFunctionRegister {

	@Override
	public List<IJSFunction<?>> functionList() {
		List<IJSFunction<?>> list = new ArrayList<>();
		list.add(new CheckPermissions());
		list.add(new RequestPermission());
		return list;
	}
}
