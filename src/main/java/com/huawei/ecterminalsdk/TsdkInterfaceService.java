/*
 * Loads the native libraries once, when the class is first initialized, and then passes JSON text
 * between Java and native code in both directions. callJniCMD sends a command string to a single
 * shared "jni" worker thread, which calls native callCMD, and blocks the caller until that call
 * returns. processNotifyCallback decodes each notification on a separate single "callback" thread,
 * reads its notify code and passes the code and the text to the manager made by setTsdkCallback,
 * so setTsdkCallback must run before the first notification. Both executors are static and shared
 * by every instance.
 */
package com.huawei.ecterminalsdk;

import android.util.Base64;

import com.google.gson.Gson;
import com.huawei.ecterminalsdk.base.TsdkNotifyCallback;
import com.huawei.ecterminalsdk.base.TsdkNotifyManager;
import com.huawei.ecterminalsdk.models.common.util.LocSystem;
import com.huawei.ecterminalsdk.models.common.util.TsdkLogUtil;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

/**
 * tsdk interface
 *
 */
public class TsdkInterfaceService {
    private static final String TAG = "TsdkInterfaceService";
    /**
     * Because this is a single thread, callCMD calls run one at a time in the order they were
     * submitted, whichever thread submits them.
     */
    private static final ExecutorService EXECUTOR_SERVICE_FOR_C =
            Executors.newSingleThreadExecutor(new JniThreadFactory("jni"));
    /**
     * Notifications also run one at a time, in the order they arrive, and they do not queue behind
     * native commands on the jni thread.
     */
    private static final ExecutorService EXECUTOR_SERVICE_CALLBACK =
            Executors.newSingleThreadExecutor(new JniThreadFactory("callback"));

    /**
     * Set once by setTsdkCallback and read on the callback thread; it is still null if a
     * notification arrives before any callback is set.
     */
    private TsdkNotifyManager notifyManager;

    static {
        // An empty LocSystem.UrlPath loads libraries by name; any other value loads them by file
        // name. This block runs before any native method of this class can be used.
        if ("".equals(LocSystem.UrlPath)) {
            LocSystem.loadLibrary("securec");
            LocSystem.loadLibrary("tup_os_adapter");
            LocSystem.loadLibrary("ipsi_osal");
            LocSystem.loadLibrary("ipsi_crypto");
            LocSystem.loadLibrary("ipsi_pse");
            LocSystem.loadLibrary("crypto_ossl");
            LocSystem.loadLibrary("tup_commonlib");
            LocSystem.loadLibrary("tup_publiclib");
            LocSystem.loadLibrary("tup_msg");
            LocSystem.loadLibrary("tup_logone");
            LocSystem.loadLibrary("tup_telravia");
            LocSystem.loadLibrary("tup_zip");
            LocSystem.loadLibrary("websockets");
            LocSystem.loadLibrary("tup_xml");
            LocSystem.loadLibrary("HME-Audio");
            LocSystem.loadLibrary("HME-Video");
            LocSystem.loadLibrary("tup_call_audio");
            LocSystem.loadLibrary("tup_call_video");
            LocSystem.loadLibrary("tup_call_mediaservice");
            LocSystem.loadLibrary("tup_call_bfcp");
            LocSystem.loadLibrary("tup_call_sip");
            LocSystem.loadLibrary("tup_ldapfrontstage");
            LocSystem.loadLibrary("tup_https_clt");
            LocSystem.loadLibrary("tup_call_service");
            LocSystem.loadLibrary("tup_dns");
            LocSystem.loadLibrary("tup_socket");
            LocSystem.loadLibrary("tsdk_android");
        } else {
            LocSystem.load("libsecurec.so");
            LocSystem.load("libtup_os_adapter.so");
            LocSystem.load("libipsi_osal.so");
            LocSystem.load("libipsi_crypto.so");
            LocSystem.load("libipsi_pse.so");
            LocSystem.load("libcrypto_ossl.so");
            LocSystem.load("libtup_publiclib.so");
            LocSystem.load("libtup_msg.so");
            LocSystem.load("libtup_logone.so");
            LocSystem.load("libtup_dns.so");
            LocSystem.load("libtup_commonlib.so");
            LocSystem.load("libtup_telravia.so");
            LocSystem.load("libtup_zip.so");
            LocSystem.load("libwebsockets.so");
            LocSystem.load("libtup_xml.so");
            LocSystem.load("libtup_socket.so");
            LocSystem.load("libtensorflowlite_c.so");
            LocSystem.load("libtup_call_mediaservice.so");
            LocSystem.load("libssl_ossl.so");
            LocSystem.load("libtup_call_bfcp.so");
            LocSystem.load("libtup_call_sip.so");
            LocSystem.load("libtup_call_service.so");

            LocSystem.load("libtup_ipdetect.so");
            LocSystem.load("libtup_ldapfrontstage.so");
            LocSystem.load("libtup_https_clt.so");
            LocSystem.load("libtsdk_android.so");
            LocSystem.load("libtup_evvovex.so");
            LocSystem.load("libtup_cmpt_service.so");
            LocSystem.load("libgmcrypto.so");
            LocSystem.load("libgmssl.so");
            LocSystem.load("libtsdk_service.so");
            LocSystem.load("libtup_login.so");

            LocSystem.load("libtup_sslex.so");
            LocSystem.load("libtup_sslex_gm.so");
            LocSystem.load("libtup_vcomgmssl.so");
            LocSystem.load("libtup_vcomopenssl.so");

            LocSystem.load("libtup_minidopra.so");
            LocSystem.load("libsys.so");
            LocSystem.load("librtp.so");
            LocSystem.load("libHME-Audio.so");
            LocSystem.load("libHME-Video.so");
            LocSystem.load("libtup_call_video.so");
            LocSystem.load("libtup_call_audio.so");
        }
    }

    /**
     * Runs callCMD on the jni thread and blocks the calling thread until the native result comes
     * back, so calling this from the jni thread itself would wait forever.
     */
    public String callJniCMD(final String cmdJsonStr) {
        CompletableFuture<String> future =
                CompletableFuture.supplyAsync(new Supplier<String>() {
                    @Override
                    public String get() {
                        return callCMD(cmdJsonStr);
                    }
                }, EXECUTOR_SERVICE_FOR_C);
        try {
            // An ExecutionException means callCMD threw; an InterruptedException means this caller
            // was interrupted while waiting.
            return future.get();
        } catch (ExecutionException | InterruptedException e) {
            // The command JSON is parsed again only so its description can be logged; a
            // TsdkCommonResponse with result -2 is returned as JSON in place of the native reply.
            Gson gson = new Gson();
            CmdJson cmdJson = gson.fromJson(cmdJsonStr, CmdJson.class);
            TsdkLogUtil.eLog(TAG, "callJniCMD-Error-Description:" + cmdJson.description);
            TsdkLogUtil.eLog(TAG, "callJniCMD-Error:" + e.getMessage());
            TsdkCommonResponse resp = new TsdkCommonResponse();
            resp.setResult(-2);
            return gson.toJson(resp);
        }
    }

    /**
     * The method returns at once and the work runs later on the callback thread. A useBase64 of 1
     * means msgContents is Base64 of UTF-8 JSON; any other value means plain JSON.
     */
    public void processNotifyCallback(final String msgContents, final int useBase64) {
        EXECUTOR_SERVICE_CALLBACK.execute(new Runnable() {
            @Override
            public void run() {
                String msgStr;
                if (useBase64 == 1) {
                    // Example: "e30=" decodes to the bytes of "{}", which then parse with notify
                    // left at 0.
                    byte[] bytes = Base64.decode(msgContents, Base64.DEFAULT);
                    msgStr = new String(bytes, StandardCharsets.UTF_8);
                } else {
                    msgStr = msgContents;
                }
                Gson gson = new Gson();
                // Only notify is read here; the whole text goes to the manager so that handlers
                // can parse their own fields. A message without notify gives 0.
                TsdkCommonNotify response = gson.fromJson(msgStr, TsdkCommonNotify.class);
                notifyManager.onCallback(response.getNotify(), msgStr);
            }
        });
    }

    /**
     * Calls native setAppPath directly on the caller's thread, not through the jni executor.
     */
    public void setJniAppPath(String filePath) {
        setAppPath(filePath);
    }

    /**
     * 设置tsdk回调接口
     *
     * @param callback 参考{@link TsdkNotifyCallback}
     */
    public void setTsdkCallback(TsdkNotifyCallback callback) {
        // Only the first callback is kept; later calls are ignored, so the callback cannot be
        // replaced once set.
        if (notifyManager == null) {
            notifyManager = new TsdkNotifyManager(callback);
        }
    }

    /**
     * The AtomicLong value of each factory counts its threads from 0, and POOL_NUMBER counts
     * factories from 1. Static fields initialize in textual order, so the first factory made,
     * "jni", names its first thread "jni-pool-1-thread-open-sdk0", and "callback" gets pool-2.
     */
    public static final class JniThreadFactory extends AtomicLong implements ThreadFactory {
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;

        public JniThreadFactory(String name) {
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the group
            // of the thread that builds the factory.
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = name + "-pool-" + POOL_NUMBER.getAndIncrement() + "-thread-open-sdk";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // A stack size of 0 leaves the stack size unspecified.
            Thread thread = new Thread(group, runnable, namePrefix + getAndIncrement(), 0L) {
                @Override
                public void run() {
                    super.run();
                }
            };
            // Worker threads are forced to be non-daemon threads.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }

            // Errors thrown by processNotifyCallback tasks end up here and are logged with the
            // thread name. The single-thread executor then starts a new thread for later tasks.
            // Errors from callJniCMD are held in its future and do not reach this handler.
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    TsdkLogUtil.eLog("JniThreadFactory",
                            "newThread threw uncaught throwable thread:" + t.getName());
                    TsdkLogUtil.eLog("JniThreadFactory",
                            "newThread threw uncaught throwable:" + e.getMessage());
                }
            });

            return thread;
        }
    }

    /**
     * Gson fills this object through reflection despite the private constructor; only description
     * is read, for error logs.
     */
    public static final class CmdJson {
        public String description;

        private CmdJson() {
        }
    }

    private native String callCMD(String cmdJson);

    private native void setAppPath(String method);
}
