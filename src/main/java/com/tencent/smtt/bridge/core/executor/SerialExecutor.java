/*
 * Feeds tasks one at a time from its own deque into a single-thread pool. enqueue appends a task
 * and calls scheduleNext only when no task is recorded as running. scheduleNext pops the head,
 * records it in running and hands it to the pool. Both methods lock the same instance, so the
 * deque and running are guarded together.
 */
package com.tencent.smtt.bridge.core.executor;

import java.util.ArrayDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 按顺序逐个执行任务的执行器
 */
public class SerialExecutor {

    private final ArrayDeque<Runnable> tasks;
    /**
     * The task most recently handed to the pool. It is null before the first task, or after
     * scheduleNext finds the deque empty.
     */
    private Runnable running;
    private ThreadPoolExecutor executor;

    public SerialExecutor() {
        tasks = new ArrayDeque<>();
        executor = createExecutor();
    }

    private synchronized static ThreadPoolExecutor createExecutor() {
        // One core thread, one maximum thread and an unbounded LinkedBlockingQueue, so tasks that
        // reach the pool run one after another in arrival order. The false policy drops any
        // rejected task silently.
        return new ThreadPoolExecutor(
                1,
                1,
                0,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory("serial", 0),
                new RejectionPolicy(false)
        );
    }

    public synchronized void enqueue(final Runnable r) {
        tasks.offerLast(r);
        if (running == null) {
            scheduleNext();
        }
    }

    public synchronized void scheduleNext() {
        if ((running = tasks.pollFirst()) != null) {
            if (null == executor) {
                executor = createExecutor();
            }
            executor.execute(running);
        }
    }


}
