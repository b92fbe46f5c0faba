package net.belrerix.pki.crypto.android.constant;

/**
 * One data item of a signing business request; every field stays null, 0 or false until it is set.
 */
public class MobileSignBusinessDataModel {
    /**
     * ID
     */
    private String id;
    /**
     * 数据实体
     */
    private String processedData;
    /**
     * 数据摘要算法
     */
    private int processedDataHashAlgo;
    /**
     * 数据摘要
     */
    private String processedDataHash;
    /**
     * 内容
     */
    private String content;
    /**
     * 标题
     */
    private String title;

    /**
     * 下载状态
     */
    private int downStatus;
    /**
     * Stays false until setNeedDownData is called; read through isNeedDownData.
     */
    private boolean isNeedDownData;
    /**
     * 状态
     */
    private int status;
    /**
     * 请求数据
     */
    private String reqData;
    /**
     * 摘要
     */
    private String hash;
    /**
     * 摘要算法
     */
    private int hashAlgo;

    public MobileSignBusinessDataModel() {
    }

    /**
     * @param id                     ID
     * @param processedData          数据实体
     * @param processedDataHashAlgo  数据摘要算法
     * @param processedDataHash      数据摘要
     */
    public MobileSignBusinessDataModel(String id, String processedData,
                                       int processedDataHashAlgo, String processedDataHash) {
        // Only the four processed-data fields are set here; hash, hashAlgo, status and the rest
        // keep their defaults.
        this.id = id;
        this.processedData = processedData;
        this.processedDataHashAlgo = processedDataHashAlgo;
        this.processedDataHash = processedDataHash;
    }

    /**
     * @return 内容
     */
    public String getContent() {
        return content;
    }

    /**
     * @return 下载状态
     */
    public int getDownStatus() {
        return downStatus;
    }

    /**
     * @return 摘要
     */
    public String getHash() {
        // hash and hashAlgo are separate from processedDataHash and processedDataHashAlgo; setting
        // one pair leaves the other unchanged.
        return hash;
    }

    /**
     * @return 摘要算法
     */
    public int getHashAlgo() {
        return hashAlgo;
    }

    /**
     * @return ID
     */
    public String getId() {
        return id;
    }

    /**
     * @return 数据实体
     */
    public String getProcessedData() {
        return processedData;
    }

    /**
     * @return 数据摘要
     */
    public String getProcessedDataHash() {
        return processedDataHash;
    }

    /**
     * @return  数据摘要算法
     */
    public int getProcessedDataHashAlgo() {
        return processedDataHashAlgo;
    }

    /**
     * @return 请求数据
     */
    public String getReqData() {
        return reqData;
    }

    /**
     * @return 状态
     */
    public int getStatus() {
        return status;
    }

    /**
     * @return 标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return 是否需要下载数据
     */
    public boolean isNeedDownData() {
        return isNeedDownData;
    }

    /**
     * @param c 内容
     */
    public void setContent(String c) {
        this.content = c;
    }

    /**
     * @param status 下载状态
     */
    public void setDownStatus(int status) {
        // Despite the parameter name, this sets downStatus and leaves the status field untouched.
        this.downStatus = status;
    }

    /**
     * @param hash 摘要
     */
    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * @param alg 摘要算法
     */
    public void setHashAlgo(int alg) {
        this.hashAlgo = alg;
    }

    /**
     * @param id ID
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 是否需要下载数据
     *
     * @param isNeedDownData 是或否
     */
    public void setNeedDownData(boolean isNeedDownData) {
        this.isNeedDownData = isNeedDownData;
    }

    /**
     * @param data 数据实体
     */
    public void setProcessedData(String data) {
        this.processedData = data;
    }

    /**
     * @param datahash 数据摘要
     */
    public void setProcessedDataHash(String datahash) {
        this.processedDataHash = datahash;
    }

    /**
     * @param dataHashAlgo 数据摘要算法
     */
    public void setProcessedDataHashAlgo(int dataHashAlgo) {
        this.processedDataHashAlgo = dataHashAlgo;
    }

    /**
     * @param reqData 请求数据
     */
    public void setReqData(String reqData) {
        this.reqData = reqData;
    }

    /**
     * @param status 状态
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @param title 标题
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
