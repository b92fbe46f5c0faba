/*
 * Collects the integer codes of the mobile signing platform: certificate types, certificate search
 * criteria, business types, operation results, business statuses and download statuses, plus a
 * list of supported business types. The groups reuse small numbers, so a bare int means something
 * only together with its group; 1 is at once CERT_TYPE_AGENCY, a search by server number, a P1
 * digital signature, a successful operation, a successful business status and a successful
 * download. IS_SUPPORT_BPMS_TYPE lists every BPMS_TYPE constant, 1 to 11 and 1000. It comes from
 * Arrays.asList, so it has a fixed size and add or remove throws UnsupportedOperationException. A
 * contains check autoboxes the int and compares by equals, so 12 to 999 report false.
 */
package net.belrerix.pki.crypto.android.mobilesign.bean;

import java.util.Arrays;
import java.util.List;

public class MobileSignConstant {
    // 移动签名平台存放的的证书类型
    public static final int CERT_TYPE_PERSONAL  = 0;
    /**
     * Certificate types count from 0, while the search criteria below count from 1, so no
     * criterion constant is 0.
     */
    public static final int CERT_TYPE_AGENCY    = 1;
    public static final int CERT_TYPE_DEVICE    = 2;
    public static final int CERT_TYPE_AGENCY_STAFF      = 3;

    // 查找证书的条件
    public static final int CERT_CRITERIA_TYPE_SERVER_NUMBER    = 1;
    public static final int CERT_CRITERIA_TYPE_SUMMARY_SHA256   = 2;
    public static final int CERT_CRITERIA_TYPE_UNIQUE_ID        = 3;
    public static final int CERT_CRITERIA_TYPE_COMPLETE_NUMBER  = 4;
    public static final int CERT_CRITERIA_TYPE_SERIAL_NUMBER    = 5;
    public static final int CERT_CRITERIA_TYPE_CN               = 6;
    public static final int CERT_CRITERIA_TYPE_O                = 7;
    public static final int CERT_CRITERIA_TYPE_KEYPAIR_USAGE    = 8;

    // 移动签名平台支持的类型
    public static final int BPMS_TYPE_DIGITAL_SIGN_P1           = 1;
    public static final int BPMS_TYPE_DIGITAL_SIGN_SIGNED_DATA  = 2;
    public static final int BPMS_TYPE_PDF                       = 3;
    public static final int BPMS_TYPE_ENVELOPED_DATA_ENCRYPTION = 4;     // 数字信封加密
    public static final int BPMS_TYPE_ENVELOPED_DATA_DECRYPTION = 5;     // 数字信封解密
    public static final int BPMS_TYPE_SYMMETRIC_ENCRYPTION      = 6;     // 对称加密
    public static final int BPMS_TYPE_SYMMETRIC_DECRYPTION      = 7;     // 对称解密
    public static final int BPMS_TYPE_ASYMMETRIC_ENCRYPTION     = 8;     // 非对称加密
    public static final int BPMS_TYPE_ASYMMETRIC_DECRYPTION     = 9;     // 非对称解密
    public static final int BPMS_TYPE_THIRD_PARTY_GET_CERT_FROM_MOBILE  = 10;     // 第三方获取手机证书
    public static final int BPMS_TYPE_GET_CERT_AND_SEAL         = 11;     // 获取印章签名证书和印章图片
    /**
     * 1000 stands apart from the run 1 to 11, yet the supported list still includes it.
     */
    public static final int BPMS_TYPE_SUBMIT_SIGNED_DATA        = 1000;     // 提交签名数据

    // 业务操作处理成功或失败码
    public static final int OPERATE_CODE_FAIL       = 0;     // 业务操作失败
    public static final int OPERATE_CODE_SUCCESS    = 1;     // 业务操作处理成功

    // 平台业务处理状态，用来判断业务已处理
    public static final int BPMS_STATUS_FAIL        = 0;      // 业务处理失败(用来判断业务已处理)
    public static final int BPMS_STATUS_SUCCESS     = 1;      // 业务处理成功(用来判断业务已处理)
    /**
     * Per the comments above, 0 and 1 both count as already handled, whatever the outcome; 2 to 5
     * are the other states.
     */
    public static final int BPMS_STATUS_INITIAL     = 2;      // 业务状态初始化
    public static final int BPMS_STATUS_TO_DO_AUTH  = 3;      // 待认证
    public static final int BPMS_STATUS_TO_DO       = 4;      // 待处理
    public static final int BPMS_STATUS_OVER_TIME   = 5;      // 业务已过期失效

    // 下载状态
    public static final int DOWN_STATUS_UN_DOWN     = 0;  // 未下载
    public static final int DOWN_STATUS_SUCCESS     = 1;  // 下载成功
    public static final int DOWN_STATUS_FAIL        = 2;  // 下载失败

    /**
     * 当前支持的业务类型
     */
    public static final List<Integer> IS_SUPPORT_BPMS_TYPE = Arrays.asList(
            BPMS_TYPE_DIGITAL_SIGN_P1,
            BPMS_TYPE_DIGITAL_SIGN_SIGNED_DATA,
            BPMS_TYPE_PDF,
            BPMS_TYPE_ENVELOPED_DATA_ENCRYPTION,
            BPMS_TYPE_ENVELOPED_DATA_DECRYPTION,
            BPMS_TYPE_SYMMETRIC_ENCRYPTION,
            BPMS_TYPE_SYMMETRIC_DECRYPTION,
            BPMS_TYPE_ASYMMETRIC_ENCRYPTION,
            BPMS_TYPE_ASYMMETRIC_DECRYPTION,
            BPMS_TYPE_THIRD_PARTY_GET_CERT_FROM_MOBILE,
            BPMS_TYPE_GET_CERT_AND_SEAL,
            BPMS_TYPE_SUBMIT_SIGNED_DATA
    );
}
