/*
 * Uploader that accepts records and sends nothing; upload wraps a single record in a one-element
 * list for uploadAll.
 */
package tortero.cache.memory;

import tortero.cache.RecordUploader;
import tortero.cache.UploadCallback;

import java.util.Collection;
import java.util.Collections;

/**
 * 空实现
 */
public class NoopUploader implements RecordUploader {


    @Override
    public void upload(String record, UploadCallback callback) {
        Collection<String> records = Collections.singletonList(record);
        uploadAll(records, callback);
    }

    /**
     * The callback is never invoked, so LogDispatcher's success deletion and failure fallback
     * never run.
     */
    @Override
    public void uploadAll(Collection<String> records, UploadCallback callback) {
        // Nothing needs to be done.
    }

}
