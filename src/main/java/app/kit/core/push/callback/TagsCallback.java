/*
 * Callback for a tag query: the tag set on success, the action code on failure.
 */
package app.kit.core.push.callback;

import java.util.Set;

/**
 * Waits for the answer of a tag query.
 */
public interface TagsCallback {
    void onSuccess(Set<String> data);

    void onFailure(int code);
}
