/*
 * Supplies one new instance of each push bridge function, fourteen in all, as a fresh list.
 * SetBadgeFunction and SetAppBadgeFunction both appear; they perform the same badge update under
 * two function names.
 */
package app.push.bridge;

import com.tencent.smtt.bridge.api.IJSFunction;

import app.bridge.BaseJsFunctionRegister;

import java.util.ArrayList;
import java.util.List;

public final class BridgeFunctionList extends BaseJsFunctionRegister {
    @Override
    public List<IJSFunction<?>> functionList() {
        List<IJSFunction<?>> array = new ArrayList<>();
        array.add(new DeleteAliasFunction());
        array.add(new GetAliasFunction());
        array.add(new SetAliasFunction());
        array.add(new JpushFunction());
        array.add(new GetRegistrationIdFunction());
        array.add(new RemoveAllNotificationFunction());

        array.add(new SetBadgeFunction());
        array.add(new SetMobileNumberFunction());
        array.add(new AddTagsFunction());
        array.add(new DeleteAllTagsFunction());
        array.add(new DeleteTagsFunction());
        array.add(new GetAllTagsFunction());
        array.add(new SetTagsFunction());

        array.add(new SetAppBadgeFunction());

        // A new list with new instances is built on every call.
        return array;
    }
}
