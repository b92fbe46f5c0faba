package app.face.capture;

import cn.obdavio.sdk.wiiauth.util.JManager;
import cn.obdavio.sdk.wiiauth.util.WzFutureResult;

import java.util.concurrent.Callable;

/**
 * 安全检测任务类
 */
public class SafetyCheckTask implements Callable<WzFutureResult> {

    /**
     * 构造方法
     *
     * @param paramSafetyChecker 安全检测器
     */
    public SafetyCheckTask(SafetyChecker paramSafetyChecker) {
    }

    // 执行安全检测任务
    @Override
    public WzFutureResult call() {
        // retcode is 0 when checkEnvironment() finds the environment safe and 110 otherwise, with a
        // null message.
        int retcode = JManager.getInstance().checkEnvironment() ? 0 : 110;
        // 返回安全检测结果
        return new WzFutureResult(retcode, null);
    }
}
