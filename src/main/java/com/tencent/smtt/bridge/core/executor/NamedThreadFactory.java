/*
 * Thread factory for the executor pools. Every thread it makes is a PriorityThread with the given
 * name, and that thread applies its Android priority to itself when it starts running.
 */
package com.tencent.smtt.bridge.core.executor;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {

    private final String namePrefix;

    public NamedThreadFactory(final String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public NamedThreadFactory(final String namePrefix, final int priority) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Each thread gets the prefix as its full name with no counter, so all threads from one
        // factory share a name such as "global". Priority 0 is Android's default level.
        return new PriorityThread(runnable, namePrefix, 0);
    }

    public static class PriorityThread extends Thread {

        private final int priority;

        public PriorityThread(Runnable target, String name, int priority) {
            super(target, name);
            this.priority = priority;
        }

        @Override
        public void run() {
            // Process.setThreadPriority(int) changes the calling thread, so it has to run here on
            // the new thread and not in the constructor.
            android.os.Process.setThreadPriority(priority);
            super.run();
        }
    }

}
