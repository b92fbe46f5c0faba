/*
 * Callbacks by which the push receiver reports tags added, deleted, cleared or queried, or the
 * action that failed.
 */
package appkit.base.core.push.callback;

import java.util.Set;

/**
 * Listener of tag answers from the push receiver.
 */
public interface PushTagListener {
    void onTagsAdded(Set<String> tags);

    void onTagsDeleted(Set<String> tags);

    void onTagsCleared();

    /** The answer to a query of all tags (sequence 6). */
    void onTagsQueried(Set<String> tags);

    void onTagError(int action);
}
