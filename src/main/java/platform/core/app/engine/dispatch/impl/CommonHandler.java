/*
 * handle returns false for every event and payload, ignoring both arguments.
 */
package platform.core.app.engine.dispatch.impl;

import platform.core.app.engine.dispatch.Handler;

/**
 * Common handler of the dispatcher: takes no event itself.
 */
public class CommonHandler implements Handler {
    @Override
    public boolean handle(String event, Object data) {
        return false;
    }
}
