/*
 * Implements PushApi by fetching the application Context from FrameworkFacade on each call and
 * passing it to static calls on c_2, or on b_2 for the token. Calls that take a tag set first drop
 * null or empty input, then convert the set to a String array. The two lookups, getAlias and
 * getAllTags, register a listener with the shared PushCallbackManager before they issue their
 * request. That listener turns success or failure into a single ResultCallback.onResult call.
 */
package app.push;

import android.content.Context;

import com.bratetia.library.base.FrameworkFacade;

import i.a.a.b.b.b_2;
import i.a.a.c.b.c_2;

import app.kit.core.push.callback.PushCallbackManager;
import app.kit.core.push.callback.ResultCallback;
import app.kit.core.push.callback.TagsCallback;
import app.kit.core.push.callback.TokenCallback;

import java.util.Set;

public class PushApiImpl implements PushApi {
    @Override
    public void setMobileNumber(String mobileNumber) {
        Context context = FrameworkFacade.instance.getContextProvider().getContext();
        c_2.m(context, 0, mobileNumber);
    }

    @Override
    public void setTags(Set<String> tags) {
        // The existing tags are cleared through deleteAllTags before the new ones are added, so a
        // null or empty set results in only the clear being issued.
        deleteAllTags();
        if (tags != null && !tags.isEmpty()) {
            Context context = FrameworkFacade.instance.getContextProvider().getContext();
            c_2.a(context, 0, tags.toArray(new String[0]));
        }
    }

    @Override
    public void deleteTags(Set<String> tags) {
        if (tags != null && !tags.isEmpty()) {
            Context context = FrameworkFacade.instance.getContextProvider().getContext();
            c_2.e(context, 0, tags.toArray(new String[0]));
        }
    }

    @Override
    public void removeNotifications(boolean removeAllNotification) {
        // Only true does anything; false is a no-op, unlike removeAllNotification, which clears
        // every time.
        if (removeAllNotification) {
            Context context = FrameworkFacade.instance.getContextProvider().getContext();
            c_2.c(context);
        }
    }

    @Override
    public void deleteAlias() {
        Context context = FrameworkFacade.instance.getContextProvider().getContext();
        c_2.b(context, 3);
    }

    @Override
    public void getAlias(ResultCallback<String> callback) {
        // The listener is registered before the request below is issued. On success the data is
        // forwarded with true; on failure the code is discarded and false is reported with null. A
        // null callback is tolerated.
        PushCallbackManager.getInstance().addTokenCallback(new TokenCallback() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onResult(true, data);
                }
            }

            @Override
            public void onFailure(int code) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
        Context context = FrameworkFacade.instance.getContextProvider().getContext();
        c_2.f(context, 2);
    }

    @Override
    public void removeAllNotification() {
        Context context = FrameworkFacade.instance.getContextProvider().getContext();
        c_2.c(context);
    }

    @Override
    public String getToken() {
        // Returned synchronously; PushManager.init reads the same b_2.d value as the registration
        // id.
        return b_2.d(FrameworkFacade.instance.getContextProvider().getContext());
    }

    @Override
    public void getAllTags(ResultCallback<Set<String>> callback) {
        // Same pattern as getAlias: the listener is registered first, then the request is issued,
        // and a failure becomes onResult(false, null).
        PushCallbackManager.getInstance().addTagsCallback(new TagsCallback() {

            @Override
            public void onSuccess(Set<String> data) {
                if (callback != null) {
                    callback.onResult(true, data);
                }
            }

            @Override
            public void onFailure(int code) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
        Context context = FrameworkFacade.instance.getContextProvider().getContext();
        c_2.h(context, 6);
    }

    @Override
    public void deleteAllTags() {
        Context context = FrameworkFacade.instance.getContextProvider().getContext();
        // The same c_2.e used by deleteTags, called here without a tag array.
        c_2.e(context, 0);
    }

    @Override
    public void addTags(Set<String> tags) {
        // Null or empty sets stop here; addTagsArray repeats the check for callers that pass
        // arrays directly.
        if (tags != null && !tags.isEmpty()) {
            addTagsArray(tags.toArray(new String[0]));
        }
    }

    @Override
    public void setAlias(String alias) {
        Context context = FrameworkFacade.instance.getContextProvider().getContext();
        c_2.k(context, 1, alias);
    }

    @Override
    public void setBadge(int badge) {
        Context context = FrameworkFacade.instance.getContextProvider().getContext();
        c_2.l(context, badge);
    }

    /**
     * Public on the class but not part of PushApi, so it needs a PushApiImpl reference. Null or
     * zero-length arrays are ignored.
     */
    public void addTagsArray(String... tags) {
        if (tags != null && tags.length > 0) {
            Context context = FrameworkFacade.instance.getContextProvider().getContext();
            c_2.a(context, 0, tags);
        }
    }
}
