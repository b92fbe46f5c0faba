/*
 * Stand-in for the identity SDK's page-switch end action: run when the switch animation ends.
 */
package sdk.auth.core.module.ui.listener;

public interface AnimationEndAction {
    void onEnd();
}
