/*
 * Lists the SDK's result codes, each pairing a numeric code with a Chinese message that
 * MobiResponse puts into its reply. 200 marks success and every other constant carries a distinct
 * code between 230001 and 230033; from 230013 to 230031 the message names an operation rather than
 * a failure.
 */
package com.melrorix.gmsdk.response;

public enum SealEnum {
    SDK_DEF_SUCCESS(200, "成功"),
    SDK_OTHER_EXCEPTION(230001, "操作异常"),
    SDK_DEVICE_PNULL(230002, "当前设备未创建"),
    SDK_PIN_PNULL(230003, "当前用户授权包状态有变更，未输入pin码"),
    SDK_APP_PNULL(230004, "当前设备未创建应用，需要创建应用并设置pin"),
    SDK_SERVICE_EXCEPTION(230005, "请求印章服务端失败"),
    SDK_APP_CONTAINER_NULL(230006, "未查询到应用"),
    SDK_DEVICE_FROZEN(230007,"当前设备已冻结"),
    SDK_SAVE_SIGN_EXCEPTION(230008, "请求印章服务端创建签署任务失败"),
    SDK_SERVER_DATA_EXCEPTION(230009, "请求印章服务端返回数据为空"),
    SDK_SIGN_FILE_EXCEPTION(230010, "请求印章服务端签章文件合成失败"),
    SDK_SIGN_VALUE_EXCEPTION(230011, "请求印章服务推送签署任务失败"),
    SDK_GENSEALP10(230012, "生成印章P10失败"),

    SDK_SEALMAKE(230013, "印章制作"),
    SDK_NEWSELFAUTHPACK(230014, "印章授权"),
    SDK_CHANGENORMALSEALMANAGER(230015, "变更普通印章管理员"),
    SDK_SYNSTATUS(230016, "状态同步"),
    SDK_GENTAKEOVERSEALP10(230017, "生成印章接管P10数据包"),
    SDK_AUTHTAKEOVER(230018, "印章超级管理权限接管"),
    SDK_GETDEVICEFINGERPRINT(230019, "查询当前设备信息"),
    SDK_CREATESEALTASK(230020, "创建签章任务"),
    SDK_SETPINANDCREATEAPPLICATION(230021, "设置PIN并创建应用"),
    SDK_MODIFYPIN(230022, "修改PIN"),
    SDK_RESETPIN(230023, "重置PIN"),
    SDK_AUTHTAKEOVERAPPLY(230024, "印章超级管理权限接管申请"),
    SDK_SUBMITSCANQRCODERESULT(230025, "提交二维码扫描结果"),
    SDK_GETCURRENTSEALCODEANDPUBKEY(230026, "获取当前设备所有印章编码和公钥"),

    SDK_P7SIGN(230028, "P7签名接口"),
    SDK_ENUMAPPLICATION(230029,"获取APP内所有应用和应用下对应印章编码接口"),
    SDK_GETUSERCONTAINER(230030,"根据用户ID判断是否有当前用户应用"),

    SDK_NONEDEVICESIGN(230031, "无驱签章"),
    SDK_SERVICE_SECRET_KEY(230032, "服务端获取密钥对失败"),
    SDK_IMPORT_SECRET_ERROR(230033, "导入加密密钥对失败"),
    ;

    SealEnum() {
    }

    SealEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** ResultStatus */
    private int code;
    /** 描述 */
    private String message;

    /**
     * Returns the raw int; MobiResponse stores it as a string, so compare replies against the text
     * form, e.g. "230005".
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * These setters change the constant itself, a single shared instance, so a new value is seen
     * by every later getCode or getMessage call, including those inside MobiResponse.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
