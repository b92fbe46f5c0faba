/*
 * Java front end to a native HTTP library. loadLib must run first: it loads the native libraries,
 * turns on logging and calls jniInit, and the other methods only forward to native code. The
 * expected order is init, optional log setup and sends, then uninit. The native return codes are
 * passed back unchanged.
 */
package telravia.sdk;

import telravia.common.Log;
import telravia.object.HttpSynSend;

public class TupTelraViaManager {
    private native int tupHttpInitC();

    private native int tupHttpSetLogC(int module,int logLevel,String logPath);

    private native String tupHttpSynSendC(HttpSynSend http);

    private native int tupHttpUninitC();

    private native void jniInit();

    public void loadLib() {
        // Libraries are loaded in this fixed order before any native method is called; calling a
        // native method whose library is not loaded raises UnsatisfiedLinkError.
        System.loadLibrary("tup_logone");
        System.loadLibrary("securec");
        System.loadLibrary("tup_os_adapter");
        System.loadLibrary("tup_commonlib");
        System.loadLibrary("tup_telravia");
        // Logging is turned on for the whole process here, before jniInit runs.
        Log.startLog();
        jniInit();
    }

    public int tupHttpSetLog(int module,int logLevel,String logPath) {
        Log.v("huawei","tupHttpSetLog");
        return tupHttpSetLogC(module,logLevel,logPath);
    }

    /**
     * Passes the whole HttpSynSend object to native code and returns its string reply as is.
     */
    public String tupHttpSynSend(HttpSynSend http) {
        Log.v("huawei","tupHttpSynSend");
        return tupHttpSynSendC(http);
    }

    public int tupTelraViaInit() {
        return tupHttpInitC();
    }

    public int tupTelraViaUninit() {
        return tupHttpUninitC();
    }
}
