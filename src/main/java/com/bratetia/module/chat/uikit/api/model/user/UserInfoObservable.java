/*
 * Keeps a list of UserInfoObserver instances and broadcasts changed accounts to them. Registration
 * and notification lock the same instance. Delivery is posted through MainThreadExecutor, so
 * observers run later on that executor, not inside notifyUserInfoChanged.
 */
package com.bratetia.module.chat.uikit.api.model.user;

import app.common.thread.MainThreadExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息变化时，通知观察者
 */

public class UserInfoObservable {

    private final List<UserInfoObserver> observers = new ArrayList<>();

    /**
     * 刷新
     *
     * @param accounts 需要刷新数据的用户帐号
     */
    public synchronized void notifyUserInfoChanged(final List<String> accounts) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                final List<UserInfoObserver> snapshot;
                // Copies the list under the lock, so observers can register or unregister during
                // the loop without a ConcurrentModificationException, and no lock is held while
                // observers run.
                synchronized (UserInfoObservable.this) {
                    snapshot = new ArrayList<>(observers);
                }
                for (UserInfoObserver o : snapshot) {
                    o.onUserInfoChanged(accounts);
                }
            }
        });
    }

    /**
     * true adds and false removes; null is ignored. Registering the same observer twice keeps two
     * entries, so it is notified twice.
     */
    public synchronized void registerObserver(UserInfoObserver o, boolean register) {
        if (o == null) {
            return;
        }

        if (register) {
            observers.add(o);
        } else {
            observers.remove(o);
        }
    }
}
