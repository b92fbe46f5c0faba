package tortero.cache;

/**
 @brief 日志上传回调接口
 */
public interface UploadCallback {

    /**
     * 回调日志上传成功
     */
    void onSuccess();

    /**
     * 回调日志上传失败
     */
    void onFailure(Exception e);

}
