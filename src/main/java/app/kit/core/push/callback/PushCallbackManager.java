/*
 * Matches push query answers to waiting callers in arrival order. Callers queue a TokenCallback or
 * a TagsCallback, and the push receiver is handed the two listeners returned by getAliasCallback
 * and getTagCallback. Each alias answer or alias error removes the oldest TokenCallback, and each
 * tag answer or tag error removes the oldest TagsCallback. The queues are concurrent, so adding
 * and answering may happen on different threads. An answer with nothing waiting is dropped.
 */
package app.kit.core.push.callback;

import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import appkit.base.core.push.callback.BridgePageConfig;
import appkit.base.core.push.callback.PushTagListener;

/**
 * Holds the callbacks waiting for push query answers, oldest first, and hands the push receiver
 * the listeners that answer them: an alias query answer goes to the oldest waiting alias callback,
 * a tag answer to the oldest waiting tag callback. Each callback is answered once.
 */
public class PushCallbackManager {

    private static final PushCallbackManager INSTANCE = new PushCallbackManager();

    /**
     * FIFO of waiting alias queries; poll removes each waiter as it is answered, so it is called
     * at most once.
     */
    private final ConcurrentLinkedQueue<TokenCallback> tokenCallbacks = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<TagsCallback> tagsCallbacks = new ConcurrentLinkedQueue<>();

    private final BridgePageConfig aliasCallback = new BridgePageConfig() {
        // Set and delete events are not query answers and consume no waiter.
        @Override
        public void onAliasSet(String alias) {
        }

        @Override
        public void onAliasQueried(String alias) {
            TokenCallback callback = tokenCallbacks.poll();
            if (callback != null) {
                callback.onSuccess(alias);
            }
        }

        @Override
        public void onAliasDeleted() {
        }

        @Override
        public void onAliasError(int action) {
            // An alias error for any action takes the oldest waiter, whatever operation produced
            // the error.
            TokenCallback callback = tokenCallbacks.poll();
            if (callback != null) {
                callback.onFailure(action);
            }
        }
    };

    private final PushTagListener tagCallback = new PushTagListener() {
        @Override
        public void onTagsAdded(Set<String> tags) {
        }

        @Override
        public void onTagsDeleted(Set<String> tags) {
        }

        @Override
        public void onTagsCleared() {
        }

        @Override
        public void onTagsQueried(Set<String> tags) {
            // Tags are passed as received, with no copy made here.
            TagsCallback callback = tagsCallbacks.poll();
            if (callback != null) {
                callback.onSuccess(tags);
            }
        }

        @Override
        public void onTagError(int action) {
            TagsCallback callback = tagsCallbacks.poll();
            if (callback != null) {
                callback.onFailure(action);
            }
        }
    };

    /**
     * One instance for the process, so callbacks queued by one caller are answered through the
     * listeners given to the receiver.
     */
    public static PushCallbackManager getInstance() {
        return INSTANCE;
    }

    public void addTokenCallback(TokenCallback callback) {
        tokenCallbacks.add(callback);
    }

    public void addTagsCallback(TagsCallback callback) {
        tagsCallbacks.add(callback);
    }

    public BridgePageConfig getAliasCallback() {
        return aliasCallback;
    }

    public PushTagListener getTagCallback() {
        return tagCallback;
    }
}
