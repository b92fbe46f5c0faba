/*
 * Shared Executor that runs tasks on a lazily built cached thread pool. Callers get the one
 * instance through getInstance, which defers to the nested holder class. The first execute call
 * builds the pool and every call then hands its task to it.
 */
package com.tencent.smtt.bridge.core.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedThreadExecutor implements Executor {

    private ThreadPoolExecutor pool;

    public static CachedThreadExecutor getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {


        /**
         * Created when InstanceHolder is first initialized, which the JVM does once under its
         * class-initialization lock.
         */
        private static final CachedThreadExecutor instance = new CachedThreadExecutor();

        /**
         * 获取单例实例
         */
        public static CachedThreadExecutor getInstance() {
            return instance;
        }
    }


    @Override
    public final void execute(Runnable r) {
        if (pool == null) {
            synchronized (CachedThreadExecutor.class) {
                // Zero core threads plus a SynchronousQueue means no task waits in a queue. Each
                // task goes straight to an idle worker or to a new thread, idle workers exit after
                // 60 seconds, and rejected tasks throw.
                pool = new ThreadPoolExecutor(
                        0, Integer.MAX_VALUE,
                        60L, TimeUnit.SECONDS,
                        new SynchronousQueue<Runnable>(),
                        new NamedThreadFactory("global"),
                        new RejectionPolicy(true)
                );
            }
        }
        pool.execute(r);
    }

}
