package net.belrerix.pki.crypto.android.interfaces;

import net.belrerix.pki.crypto.android.constant.MobileSignBusinessModel;
import net.belrerix.pki.crypto.android.constant.MobileSignBusinessParamModel;

/**
 * 手机签名回调
 */
public interface MobileSignCallback {
    /**
     * 初始化手机签名回调
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onInitComplete(int errorCode, String errorMsg, MobileSignBusinessParamModel businessModel);

    /**
     * 认证完成时回调
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onAuthComplete(int errorCode, String errorMsg);

    /**
     * 轮询业务完成时回调
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onPollingComplete(int errorCode, String errorMsg, MobileSignBusinessParamModel businessModel, MobileSignBusinessModel businessResponse);

    /**
     * 业务处理完成时回调
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onDealBusinessComplete(int errorCode, String errorMsg);

    /**
     * 数据上传完成时对回调
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onUploadDataComplete(int errorCode, String errorMsg);
}
