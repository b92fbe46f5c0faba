package tortero.cache;

import java.util.Collection;

/**
 * 日志上传层接口
 */
public interface RecordUploader {

    /**
     * 发送单个记录
     *
     * @param record 一条日志记录
     */
    void upload(String record, UploadCallback callback);

    /**
     * 发送多个日志记录
     *
     * @param records 一批日志记录
     */
    void uploadAll(Collection<String> records, UploadCallback callback);

}
