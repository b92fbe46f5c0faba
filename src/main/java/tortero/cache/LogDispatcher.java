/*
 * Routes log records between a writer, a storage and an uploader. submit hands a record's tag to
 * the uploader on the executor; if that upload fails, urgent records are saved straight to storage
 * and other records go back through the writer. uploadBatch trims storage to limit, loads up to
 * batchSize stored records for a priority threshold, uploads them together and deletes them by id
 * only on success. removeExpired drops stored records older than expireMillis. setExecutor must be
 * called before submit does anything, because runAsync skips work while executor is null.
 */
package tortero.cache;

import java.util.Map;
import java.util.concurrent.Executor;

public class LogDispatcher {

    /** 日志过滤时间 */
    public long expireMillis = 7 * 24 * 60 * 60 * 1000L;

    /** 日志缓存最大数量 */
    public int limit = 10000;

    /** 批量上传日志个数 */
    public int batchSize = 40;

    public final RecordStorage storage;
    public final RecordUploader uploader;
    public final RecordWriter writer;
    /**
     * Unlike the other three collaborators, sink may be null; the class only stores it.
     */
    public final ReportListener sink;



    /** 日志上传的执行放到子线程中执行 */
    public Executor executor;

    public LogDispatcher(RecordWriter writer, RecordStorage storage,
                         RecordUploader uploader, ReportListener sink) {
        // The writer, storage and uploader are required; sink is not checked.
        if (writer == null || storage == null || uploader == null) {
            throw new IllegalArgumentException("日志参数异常");
        }
        this.writer = writer;
        this.storage = storage;
        this.uploader = uploader;
        this.sink = sink;
    }

    public RecordWriter getWriter() {
        return writer;
    }

    public RecordStorage getStorage() {
        return storage;
    }

    public RecordUploader getUploader() {
        return uploader;
    }

    /**
     * Static accessor used from the anonymous callback in uploadBatch to reach the enclosing
     * dispatcher's storage.
     */
    public static RecordStorage storageOf(LogDispatcher dispatcher){
        return dispatcher.storage;
    }

    /**
     * The new record is bound to this dispatcher, so its submit and dispatch reach this writer and
     * uploader.
     */
    public NamedLogRecord createRecord(String logName) {
        return NamedLogRecord.create(this, logName);
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    /**
     * Any Throwable from flush, Errors included, is swallowed, so callers never see a flush
     * failure.
     */
    public void flushWriter() {
        try {
            writer.flush();
        } catch (Throwable e) {
            // 刷写失败时忽略
        }
    }

    public void removeExpired() {
        if (storage != null) {
            // Cutoff is now minus expireMillis; with the default of 7*24*60*60*1000 = 604,800,000
            // ms, anything stored more than seven days ago is removed.
            storage.remove(System.currentTimeMillis() - expireMillis);
        }
    }

    /**
     * threshold is passed as the priority argument of loadRecords.
     */
    public void uploadBatch(int threshold) {
        if (uploader == null) {
            return;
        }
        // Trimming happens first, so the batch is loaded only from records left within limit.
        storage.trimToLimit(this.limit);
        long now = System.currentTimeMillis();
        final Map<Integer, String> records = storage.loadRecords(now, threshold, batchSize);
        // A null or empty result means nothing is uploaded and the uploader is never called.
        if (records == null || records.isEmpty()) {
            return;
        }
        uploader.uploadAll(records.values(), new UploadCallback() {
            @Override
            public void onSuccess() {
                // Only the ids that were loaded and sent are deleted, so after a failed upload the
                // records stay stored and a later call can load them again.
                storageOf(LogDispatcher.this).deleteByIds(records.keySet());
            }

            @Override
            public void onFailure(Exception e) {
                StringBuilder builder = new StringBuilder();
                builder.append("日志上传失败");
                builder.append(e == null ? "" : e.getMessage());
                String message = builder.toString();
            }
        });
    }

    /**
     * 主体提交逻辑
     */
    public void submit(final LogRecord record) {
        // A null record is ignored.
        if (null == record) {
            return;
        }
        // Runs only when an executor has been set; otherwise runAsync does nothing and the record
        // is not sent.
        runAsync(() -> {
            uploadRecord(record);
        });

    }

    private void uploadRecord(final LogRecord record) {
        final RecordUploader uploader = getUploader();
        if (uploader == null) {
            return;
        }
        // The tag is the payload sent; for NamedLogRecord it is the serialized field map, empty
        // when there are no fields.
        final String tag = record.getTag();
        if (tag == null || tag.isEmpty()) {
            return;
        }

        uploader.upload(tag, new UploadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(Exception e) {
                // Urgent records go straight to storage with the current time and their priority,
                // where a later uploadBatch can load them; other records go through the writer,
                // which for BatchWriter buffers them first.
                if (record.isUrgent()) {
                    RecordStorage storage = getStorage();
                    if (storage != null) {
                        storage.saveRecord(System.currentTimeMillis(), record.getPriority(), tag);
                    }
                } else {
                    RecordWriter writer = getWriter();
                    if (writer != null) {
                        writer.write(record);
                    }
                }
            }
        });
    }

    public final void runAsync(Runnable run) {
        // The field is read once into a local, so a concurrent setExecutor cannot change it
        // between the null check and execute.
        Executor executor = this.executor;
        if (executor != null) {
            executor.execute(run);
        }
    }
}
