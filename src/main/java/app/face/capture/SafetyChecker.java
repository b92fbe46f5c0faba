/*
 * Holds one shared checker that runs a SafetyCheckTask on its own pool and waits up to 2 s.
 * check() reports exactly once to the current callback and then clears it, so a later check
 * reports nothing until a new callback is set. The pool hands tasks off through a SynchronousQueue
 * to at most 10 threads. When all are busy, AbortPolicy rejects the task, and the catch block
 * turns that into a failure message.
 */
package app.face.capture;

import android.text.TextUtils;

import cn.obdavio.sdk.wiiauth.util.WzFutureResult;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 样本防控检测类
 */
public class SafetyChecker {
    // 样本防控安全检测回调
    public SafetyCallback callback;
    // 样本防控检测线程池
    public final ExecutorService executor;

    /**
     * 单例持有类
     */
    public static class SafetyCheckHolder {
        /**
         * Built on first access to the holder class. JVM class initialization makes this creation
         * happen once even across threads.
         */
        public static final SafetyChecker INSTANCE = new SafetyChecker();
    }

    /**
     * 构造方法
     */
    public SafetyChecker() {
        ThreadFactory factory = new ThreadFactory() {
            public final AtomicInteger counter = new AtomicInteger(1);

            // 创建线程
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "SafetyCheck #" + counter.getAndIncrement());
            }

        };
        // One core thread, with extra threads up to 10 that end after 500 ms idle.
        this.executor = new ThreadPoolExecutor(1, 10, 500L,
                TimeUnit.MILLISECONDS, new SynchronousQueue<>(), factory,
                new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * 样本防控安全检测
     */
    public void check() {
        WzFutureResult result = null;
        String message = null;
        try {
            // 安全检测任务
            SafetyCheckTask task = new SafetyCheckTask(this);
            // 提交安全检测任务
            Future<WzFutureResult> future = this.executor.submit(task);
            // 安全检测结果
            result = future.get(2000, TimeUnit.MILLISECONDS);
            // A returned result always has a null message, since SafetyCheckTask builds it with
            // none.
            message = result != null ? result.getMessage() : "安全检测启动失败(0x19)";
        } catch (Exception e) {
            if (e instanceof ExecutionException) {
                // A WzFutureResult thrown by the task supplies the message. Any other task failure
                // leaves the message null.
                if (((ExecutionException) e).getCause() instanceof WzFutureResult) {
                    result = (WzFutureResult) ((ExecutionException) e).getCause();
                    if (result != null) {
                        message = result.getMessage();
                    } else {
                        message = null;
                    }
                } else {
                    message = null;
                }
            } else if (!TextUtils.isEmpty(e.getMessage()) && !(e instanceof TimeoutException)) {
                // Keeps the text after ": ", so "java.lang.Exception: denied" becomes "denied".
                // Timeouts and exceptions with no message get the fixed 0x18 text.
                String[] errMsgs = e.getMessage().split(": ");
                message = errMsgs.length > 1 ? errMsgs[1] : e.getMessage();
            } else {
                message = "安全检测启动失败(0x18)";
            }
        } finally {
            // 安全检测成功
            if (result != null && result.getRetCode() == 0) {
                // 回调安全检测成功
                if (callback != null) {
                    callback.onSuccess();
                    callback = null;
                }
            } else {
                // 回调安全检测失败
                if (callback != null) {
                    callback.onFailure(110, message);
                    callback = null;
                }
            }
        }
    }

    /**
     * 样本防控安全检测回调接口
     */
    public interface SafetyCallback {
        // 安全检测成功
        void onSuccess();

        /**
         * 安全检测失败
         * @param retcode 错误码
         * @param message 错误信息
         */
        void onFailure(int retcode, String message);
    }
}
