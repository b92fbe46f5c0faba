/*
 * Callbacks by which the push receiver reports alias set, query and delete results, or which
 * action failed.
 */
package appkit.base.core.push.callback;

/**
 * Listener of alias answers from the push receiver (set, queried, deleted, or the failed action).
 */
public interface BridgePageConfig {
    void onAliasSet(String alias);

    void onAliasQueried(String alias);

    void onAliasDeleted();

    void onAliasError(int action);
}
