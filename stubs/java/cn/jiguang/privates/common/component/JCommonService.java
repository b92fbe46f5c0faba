/* Stand-in for the JPush SDK: the service the app extends to host the SDK. The stand-in needs no work done here. */
package cn.jiguang.privates.common.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
