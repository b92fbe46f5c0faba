/*
 * Carries a request's format version, a session token and the file to sign, given as Base64 text,
 * as a hash or as both, along with a numeric data type.
 */
package net.belrerix.pki.crypto.android.mobilesign.bean.request;

public class DataParamRequest {
    public String version;          // JSON请求格式版本号
    public String token;            // 会话token 值
    // 待签名文件
    public String fileBase64;
    /**
     * Nothing here requires fileBase64 or fileHash to be set, or keeps the two consistent when
     * both are set.
     */
    public String fileHash;
    /**
     * Boxed Integer, so it stays null when no type was set.
     */
    public Integer fileType;          // 数据类型

    public void setVersion(String version) {
        this.version = version;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVersion() {
        return version;
    }

    public String getToken() {
        return token;
    }

    public void setFileBase64(String fileBase64) {
        this.fileBase64 = fileBase64;
    }

    public String getFileBase64() {
        return fileBase64;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public Integer getFileType() {
        return fileType;
    }
}
