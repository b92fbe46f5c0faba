/*
 * Reports how much of the current Java heap is in use, in KB.
 */
package lib.monitor;

/**
 * Memory the app's Java heap uses.
 */
public final class MemoryMonitor {

    private MemoryMonitor() {
    }

    /**
     * Used heap memory in KB.
     */
    public static long getUsedMemory() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is allocated minus free; integer division drops the remainder, e.g. 10,000
        // bytes gives 9.
        return (runtime.totalMemory() - runtime.freeMemory()) / 1024;
    }
}
