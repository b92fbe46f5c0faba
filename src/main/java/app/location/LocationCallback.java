package app.location;

import com.bratetia.library.location.model.DGLocationInfo;

/**
 * Receives one result per request; success is false exactly when data is null.
 */
public interface LocationCallback {
    /**
     * 定位结果回调
     * @param success 定位是否成功
     * @param data 定位结果
     */
    void onResult(boolean success, DGLocationInfo data);
}
