/*
 * Buffers records in memory and stores them in batches. write appends to pending and, once pending
 * reaches batchSize (20), swaps the list out and writes it on the executor, or inline when none is
 * set. flush writes whatever is pending on the calling thread. writeToStorage groups non-empty
 * tags by priority and calls saveBatch once per priority. storage must be set through setStorage;
 * until then, drained batches are discarded.
 */
package tortero.cache.memory;

import tortero.cache.LogRecord;
import tortero.cache.RecordStorage;
import tortero.cache.RecordWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 在内存中缓存日志，满一批后写入存储
 */
public class BatchWriter implements RecordWriter {

    public Executor executor;
    public RecordStorage storage;
    public int batchSize = 20;
    public List<LogRecord> pending = new ArrayList<>();

    @Override
    public synchronized void write(LogRecord record) {
        pending.add(record);
        flushIfFull();
    }

    @Override
    public synchronized void flush() {
        List<LogRecord> array = drainPending();
        if (null == array || array.isEmpty()) {
            return;
        }
        writeToStorage(array);
    }

    public final void flushIfFull() {
        if (pending.size() < batchSize) {
            return;
        }
        // The list is swapped out under the lock, so later writes fill a new list while the old
        // one is written.
        final List<LogRecord> array = drainPending();
        if (array == null || array.isEmpty()) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                writeToStorage(array);
            }
        };

        if (executor == null) {
            run.run();
        } else {
            executor.execute(run);
        }
    }

    /**
     * Returns null when nothing is pending and otherwise replaces pending with a new list sized to
     * batchSize. The lock is reentrant, so this also works for callers that already hold it.
     */
    public final List<LogRecord> drainPending() {
        synchronized (this) {
            if (pending.size() == 0) {
                return null;
            }
            List<LogRecord> pendingArray = pending;
            pending = new ArrayList<>(batchSize);
            return pendingArray;
        }
    }

    /**
     * 写入到数据库
     */
    public final void writeToStorage(List<LogRecord> records) {
        if (storage == null) {
            return;
        }
        // Example: three records with priorities 2, 2 and 5 give two saveBatch calls, one with two
        // tags at priority 2 and one with one tag at priority 5, each stamped with its own current
        // time.
        Map<Integer, List<String>> batches = new HashMap<>();
        for (LogRecord record : records) {
            String tag = record.getTag();
            if (tag == null || tag.isEmpty()) {
                continue;
            }
            int priority = record.getPriority();
            List<String> tags = batches.get(priority);
            if (tags == null) {
                tags = new ArrayList<>();
                batches.put(priority, tags);
            }
            tags.add(tag);
        }
        for (Map.Entry<Integer, List<String>> entry : batches.entrySet()) {
            storage.saveBatch(System.currentTimeMillis(), entry.getKey(), entry.getValue());
        }
    }

    public synchronized void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public void setStorage(RecordStorage storage) {
        this.storage = storage;
    }
}
