/*
 * handle always returns false for any event; subclasses override it to claim events.
 */
package platform.core.app.engine.dispatch.impl;

import platform.core.app.engine.dispatch.Handler;

/**
 * Base handler of the dispatcher: takes no event itself.
 */
public class BaseHandler implements Handler {
    @Override
    public boolean handle(String event, Object data) {
        return false;
    }
}
