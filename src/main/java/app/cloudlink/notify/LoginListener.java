/*
 * Receives login events, with SDK result codes and messages, from `LoginManager`.
 */
package app.cloudlink.notify;

import conf.event.LoginEvent;

public interface LoginListener {
    void onLoginEvent(LoginEvent event, int result, String msg);
}
