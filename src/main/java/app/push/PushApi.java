/*
 * Declares the push operations the app uses: mobile number, alias, badge, tags and clearing
 * notifications. getAlias and getAllTags return their results through a callback, while getToken
 * returns its value directly.
 */
package app.push;

import app.kit.core.push.callback.ResultCallback;

import java.util.Set;

public interface PushApi {
    void setMobileNumber(String mobileNumber);
    void setTags(Set<String> tags);
    void deleteTags(Set<String> tags);
    void removeNotifications(boolean removeAllNotification);
    void deleteAlias();
    void getAlias(ResultCallback<String> callback);
    void removeAllNotification();
    String getToken();
    void getAllTags(ResultCallback<Set<String>> callback);
    void deleteAllTags();
    void addTags(Set<String> tags);
    void setAlias(String alias);
    void setBadge(int badge);
}
