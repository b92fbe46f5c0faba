/*
 * Process-wide singleton that runs three repeating tasks per registered SchedulePolicy on one
 * Handler. init or initWithLooper must be called first, because the static methods dereference
 * instance and throw NullPointerException otherwise. register builds flush, send and retry tasks,
 * stores them in tasks under the policy and posts each with its clamped delay. Each task checks
 * that its policy is still in tasks, does its work and reposts itself, so it stops repeating only
 * once the policy is absent. Delays have floors of 10 s for flush, 30 s for send and 120 s for
 * retry.
 */
package tortero.cache;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import tortero.util.Log2;

import java.util.Hashtable;
import java.util.Map;

/**
 * @brief 处理任务调度
 */
public class TaskScheduler {

    /**
     * Set by initWithLooper on its first call only.
     */
    public static TaskScheduler instance;

    /**
     * Looked up by the policy's equals and hashCode; presence here is what keeps a policy's tasks
     * repeating.
     */
    public final Map<SchedulePolicy, TaskSet> tasks = new Hashtable<>(2);

    public Handler handler;
    public HandlerThread thread;

    /**
     * 任务调度主线程
     *
     * @param context 全局上下文
     * @param looper  消息队列
     */
    public TaskScheduler(Context context, Looper looper) {
        // With no looper, a dedicated background HandlerThread is started; getLooper must follow
        // start, and it waits until that thread's looper exists.
        if (looper == null) {
            thread = new HandlerThread(TaskScheduler.class.getName());
            thread.start();

            looper = thread.getLooper();
        }
        handler = new Handler(looper);
    }

    public static boolean isRegistered(SchedulePolicy policy) {
        return hasTask(policy);
    }

    public static int getFlushDelay(SchedulePolicy policy) {
        return clampFlushDelay(policy);
    }

    public static void schedule(Runnable task, long startTime) {
        postTask(task, startTime);
    }

    public static int getSendDelay(SchedulePolicy policy) {
        return clampSendDelay(policy);
    }

    public static int getRetryDelay(SchedulePolicy policy) {
        return clampRetryDelay(policy);
    }

    public static int clampSendDelay(SchedulePolicy policy) {
        if (policy == null) {
            return 30000;
        }

        // A policy returning 5000 gets 30000; one returning 60000 keeps 60000.
        return Math.max(policy.getSendDelay(), 30000);
    }

    public static int clampFlushDelay(SchedulePolicy policy) {
        if (policy == null) {
            return 10000;
        }

        return Math.max(policy.getFlushDelay(), 10000);
    }

    public static int clampRetryDelay(SchedulePolicy policy) {
        if (policy == null) {
            return 120000;
        }

        return Math.max(policy.getRetryDelay(), 120000);
    }

    public static synchronized boolean hasTask(SchedulePolicy policy) {
        return instance.tasks.containsKey(policy);
    }

    public static synchronized void postTask(Runnable task, long delay) {
        // Removing pending callbacks first means rescheduling replaces any queued run, so a task
        // is never queued twice.
        instance.handler.removeCallbacks(task);
        instance.handler.postDelayed(task, delay);
    }

    /**
     * 注册策略，启动刷写、发送和重试三个周期任务
     */
    public static synchronized void register(final SchedulePolicy policy) {
        if (policy == null) {
            Log2.logWarn("参数错误！");
            return;
        }
        // A second registration of the same policy is ignored, so no duplicate task set is posted.
        if (instance.tasks.get(policy) != null) {
            Log2.logWarn("重复注册相同对象！");
            return;
        }
        Task flushTask = new Task() {
            @Override
            public void doWork() {
                if (TaskScheduler.isRegistered(policy)) {
                    // The next run is scheduled even if flush throws, so this task keeps
                    // repeating.
                    try {
                        policy.flush();
                    } finally {
                        TaskScheduler.schedule(this, TaskScheduler.getFlushDelay(policy));
                    }
                }
            }
        };
        Task sendTask = new Task() {
            @Override
            public void doWork() {
                if (TaskScheduler.isRegistered(policy)) {
                    // The send task only sets mode 2 and reschedules itself; what that mode
                    // triggers is up to the policy.
                    policy.setMode(2);
                    TaskScheduler.schedule(this, TaskScheduler.getSendDelay(policy));
                }
            }
        };
        Task retryTask = new Task() {
            @Override
            public void doWork() {
                if (TaskScheduler.isRegistered(policy)) {
                    policy.setMode(1);
                    TaskScheduler.schedule(this, TaskScheduler.getRetryDelay(policy));
                }
            }
        };
        TaskSet taskSet = new TaskSet(flushTask, sendTask, retryTask);
        instance.tasks.put(policy, taskSet);
        // The first runs are posted directly with the clamped delays; every later run goes through
        // schedule.
        instance.handler.postDelayed(flushTask, clampFlushDelay(policy));
        instance.handler.postDelayed(sendTask, clampSendDelay(policy));
        instance.handler.postDelayed(retryTask, clampRetryDelay(policy));
    }

    public static void init(Context context) {
        initWithLooper(context, null);
    }

    /**
     * Only the first call creates the instance; the context and looper of later calls are ignored.
     */
    public static synchronized void initWithLooper(Context context, Looper looper) {
        if (instance == null) {
            instance = new TaskScheduler(context, looper);
        }
    }

    /**
     * 任务状态
     *
     */
    public static class TaskSet {
        public Task flushTask;
        public Task sendTask;
        public Task retryTask;

        public TaskSet(Task flushTask, Task sendTask, Task retryTask) {
            this.flushTask = flushTask;
            this.sendTask = sendTask;
            this.retryTask = retryTask;
        }
    }

    /**
     * 任务
     *
     */
    public static abstract class Task implements Runnable {

        @Override
        public void run() {
            // volatile, so other threads see whether doWork is currently running.
            running = true; //运行开始
            try {
                doWork();
            } catch (Exception e) {
                // Exceptions are logged and swallowed so a failing task does not break the handler
                // thread; Errors still propagate.
                Log2.logError(e, "线程运行出错");
            } finally {
                running = false;
            }
        }

        //旗标
        public volatile boolean running = false;

        /**
         * 工作（任务运行日志）
         */
        public abstract void doWork();

    }

}
