package net.belrerix.pki.crypto.android.constant;

import java.util.List;

/**
 * One mobile signing business request and its response. Every field starts as null, including the
 * Integer fields read through getters that return int.
 */
public class MobileSignBusinessModel {
    private String proId;
    /**
     *业务流水号
     */
    private String reqId;
    /**
     * 请求参数
     */
    private String reqParam;
    /**
     * 状态
     */
    private Integer status;
    /**
     * 令牌
     */
    private String token;
    /**
     * 随机数
     */
    private String random;
    /**
     * 验证证书列表筛选条件
     */
    private String selectAuthCertCriteria;
    /**
     * 验证证书列表筛选条件类型
     */
    private Integer selectAuthCertCriteriaType;
    /**
     * 请求类型
     */
    private Integer reqType;

    /**
     * 服务端状态
     */
    private Integer serverStatus;
    /**
     * 应答值
     */
    private String respValue;

    /**
     * 证书类型
     */
    private Integer certType;
    /**
     * 数据摘要ID列表
     */
    private List<String> dataAbstractIds;
    /**
     * 数据摘要列表
     */
    private List<MobileSignBusinessDataModel> dataAbstracts;

    /**
     * 多签信息
     */
    private MergeInfo mergeInfo;
    /**
     * 需要上传证书
     */
    private Integer needUploadCert;
    /**
     * 需要上传印章
     */
    private Integer needUploadSeal;
    /**
     * 业务状态
     */
    private Integer appStatus;
    /**
     * 应答类型
     */
    private Integer respType;
    /**
     * 超时时间
     */
    private String timeout;
    /**
     * 操作证书列表属性筛选条件
     */
    private String selectOpCertCriteria;
    /**
     * 操作证书列表属性筛选条件类型
     */
    private Integer selectOpCertCriteriaType;

    /**
     * All fields, including the lists and mergeInfo, stay null until they are set.
     */
    public MobileSignBusinessModel() {
    }

    /**
     * @param random                      随机数
     * @param selectAuthCertCriteria      验证证书列表筛选条件
     * @param selectAuthCertCriteriaType  验证证书列表筛选条件类型
     */
    public MobileSignBusinessModel(String random, String selectAuthCertCriteria, int selectAuthCertCriteriaType) {

        this.random = random;
        this.selectAuthCertCriteria = selectAuthCertCriteria;
        // The int argument is boxed, so after this constructor getSelectAuthCertCriteriaType never
        // returns null.
        this.selectAuthCertCriteriaType = selectAuthCertCriteriaType;
    }

    /**
     * @return 业务状态
     */
    public int getAppStatus() {
        // Unboxes appStatus, so it throws NullPointerException while appStatus is null, including
        // before any setter call.
        return appStatus;
    }

    /**
     * 证书类型
     *
     * @return 证书类型
     */
    public Integer getCertType() {
        return certType;
    }

    /**
     * @return 数据摘要ID列表
     */
    public List<String> getDataAbstractIds() {
        return dataAbstractIds;
    }

    /**
     * 数据摘要列表
     *
     * @return 数据摘要列表
     */
    public List<MobileSignBusinessDataModel> getDataAbstracts() {
        return dataAbstracts;
    }

    /**
     * @return 多签信息
     */
    public MergeInfo getMergeInfo() {
        return mergeInfo;
    }

    /**
     * @return 需要上传证书
     */
    public Integer getNeedUploadCert() {
        return needUploadCert;
    }

    /**
     * @return 需要上传印章
     */
    public Integer getNeedUploadSeal() {
        return needUploadSeal;
    }

    public String getProId() {
        return proId;
    }

    /**
     * @return 随机数
     */
    public String getRandom() {
        return random;
    }

    /**
     * @return 流水号
     */
    public String getReqId() {
        return reqId;
    }

    /**
     * @return 请求参数
     */
    public String getReqParam() {
        return reqParam;
    }

    /**
     * @return 请求类型
     */
    public Integer getReqType() {
        return reqType;
    }

    /**
     * @return 应答类型
     */
    public int getRespType() {
        // Unboxes respType, so it throws NullPointerException while respType is null.
        return respType;
    }

    /**
     * @return 应答值
     */
    public String getRespValue() {
        return respValue;
    }

    /**
     * @return 验证证书列表筛选条件
     */
    public String getSelectAuthCertCriteria() {
        return selectAuthCertCriteria;
    }

    /**
     * @return 验证证书列表筛选条件类型
     */
    public Integer getSelectAuthCertCriteriaType() {
        return selectAuthCertCriteriaType;
    }


    /**
     * @return 操作证书列表筛选条件
     */
    public String getSelectOpCertCriteria() {
        return selectOpCertCriteria;
    }

    /**
     * @return 操作证书列表筛选条件类型
     */
    public Integer getSelectOpCertCriteriaType() {
        return selectOpCertCriteriaType;
    }

    /**
     * @return 服务端状态
     */
    public Integer getServerStatus() {
        return serverStatus;
    }

    /**
     * @return 状态
     */
    public int getStatus() {
        // Unboxes status, so it throws NullPointerException while status is null.
        return status;
    }


    /**
     * @return 超时时间
     */
    public String getTimeout() {
        return timeout;
    }

    /**
     * @return 令牌
     */
    public String getToken() {
        return token;
    }

    /**
     * 业务状态
     *
     * @param status 业务状态
     */
    public void setAppStatus(int status) {
        // Both overloads write the same field; only the Integer one can store null, which then
        // makes getAppStatus throw.
        this.appStatus = status;
    }

    /**
     * 业务状态
     *
     * @param status 业务状态
     */
    public void setAppStatus(Integer status) {
        this.appStatus = status;
    }

    /**
     * 证书类型
     *
     * @param type 证书类型
     */
    public void setCertType(Integer type) {
        this.certType = type;
    }

    /**
     * @param dataAbstractIds 数据摘要ID列表
     */
    public void setDataAbstractIds(List<String> dataAbstractIds) {
        // The list is stored by reference, so later changes by the caller show through
        // getDataAbstractIds.
        this.dataAbstractIds = dataAbstractIds;
    }

    /**
     * 设置数据摘要
     *
     * @param dataAbstracts 数据摘要列表
     */
    public void setDataAbstracts(List<MobileSignBusinessDataModel> dataAbstracts) {
        // Stored by reference, not copied; the caller and this model share one list.
        this.dataAbstracts = dataAbstracts;
    }

    /**
     * 多签信息
     *
     * @param info 多签信息
     */
    public void setMergeInfo(MergeInfo info) {
        this.mergeInfo = info;
    }

    /**
     * @param needUploadCert 需要上传证书
     */
    public void setNeedUploadCert(Integer needUploadCert) {
        // An Integer flag here, not a boolean; null means it has not been set.
        this.needUploadCert = needUploadCert;
    }

    /**
     * @param needUploadSeal 需要上传印章
     */
    public void setNeedUploadSeal(Integer needUploadSeal) {
        this.needUploadSeal = needUploadSeal;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    /**
     * @param random 随机数
     */
    public void setRandom(String random) {
        this.random = random;
    }

    /**
     * @param reqId 流水号
     */
    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    /**
     * 请求参数
     *
     * @param reqParam 请求参数
     */
    public void setReqParam(String reqParam) {
        this.reqParam = reqParam;
    }

    /**
     * 请求类型
     *
     * @param type 请求类型
     */
    public void setReqType(Integer type) {
        this.reqType = type;
    }

    /**
     * @param type 应答类型
     */
    public void setRespType(int type) {
        // Both overloads write the same field; passing a null Integer to the other one makes
        // getRespType throw.
        this.respType = type;
    }

    /**
     * @param type 应答类型
     */
    public void setRespType(Integer type) {
        this.respType = type;
    }

    /**
     * 应答值
     *
     * @param m 应答值
     */
    public void setRespValue(String m) {
        this.respValue = m;
    }

    /**
     * 验证证书列表筛选条件
     *
     * @param selectAuthCertCriteria 筛选条件
     */
    public void setSelectAuthCertCriteria(String selectAuthCertCriteria) {
        this.selectAuthCertCriteria = selectAuthCertCriteria;
    }

    /**
     * 验证证书列表筛选条件类型
     *
     * @param type 筛选类型
     */
    public void setSelectAuthCertCriteriaType(Integer type) {
        this.selectAuthCertCriteriaType = type;
    }

    /**
     * 操作证书列表筛选条件
     *
     * @param criteria 筛选条件
     */
    public void setSelectOpCertCriteria(String criteria) {
        this.selectOpCertCriteria = criteria;
    }

    /**
     * 操作证书列表筛选条件类型
     *
     * @param type 筛选类型
     */
    public void setSelectOpCertCriteriaType(Integer type) {
        this.selectOpCertCriteriaType = type;
    }

    /**
     * 服务端状态
     *
     * @param type 服务端状态
     */
    public void setServerStatus(Integer type) {
        this.serverStatus = type;
    }

    /**
     * @param status 状态
     */
    public void setStatus(int status) {
        // Both overloads write the same field; passing a null Integer to the other one makes
        // getStatus throw.
        this.status = status;
    }

    /**
     * @param status 状态
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * @param timeout 超时时间
     */
    public void setTimeout(String timeout) {
        // Kept as the raw string; no parsing or range check is done here.
        this.timeout = timeout;
    }

    /**
     * @param token 令牌
     */
    public void setToken(String token) {
        this.token = token;
    }
}
