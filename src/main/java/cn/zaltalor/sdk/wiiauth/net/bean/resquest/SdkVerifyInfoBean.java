/*
 * Holds two strings that are fixed at construction. The no-argument constructor leaves both null
 * for Gson to fill.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest;

/**
 * SDK verification info sent with a request: the client type and the app's verify info.
 */
public class SdkVerifyInfoBean {

    private String resultType;
    private String verifyInfo;

    public SdkVerifyInfoBean() {
    }

    /**
     * The only way to set the values from code, since the bean has no setters.
     */
    public SdkVerifyInfoBean(String resultType, String verifyInfo) {
        this.resultType = resultType;
        this.verifyInfo = verifyInfo;
    }

    public String getResultType() {
        return resultType;
    }

    public String getVerifyInfo() {
        return verifyInfo;
    }

    @Override
    public String toString() {
        // Prints both values in full.
        return "SdkVerifyInfoBean{resultType:'" + resultType + "', verifyInfo:'" + verifyInfo + "'}";
    }
}
