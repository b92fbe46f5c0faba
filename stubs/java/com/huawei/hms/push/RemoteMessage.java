/* Stand-in for the HMS push SDK (com.huawei.hms.push): a received push message. Called members only. */
package com.huawei.hms.push;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data == null ? new Bundle() : data;
    }

    @Override
    public String toString() {
        return "RemoteMessage" + data;
    }
}
