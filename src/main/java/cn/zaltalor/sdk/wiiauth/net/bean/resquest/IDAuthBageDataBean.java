/*
 * Request holder that combines its own AuthData (an IdInfoBean plus portrait and read-image
 * strings) with authorization info and two types borrowed from IDAuthDataBean: CollectionInfo and
 * SdkVerifInfoBean. Because those nested types are shared, changing their fields in IDAuthDataBean
 * changes this request as well. Callers set every part, and no toString is defined here.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest;

import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.IdInfoBean;

public class IDAuthBageDataBean extends BaseBean {
    private AuthData                                 authData;
    private AuthorizInfoBean                         authorizInfo;
    private IDAuthDataBean.CollectionInfo      collectionInfo;
    private IDAuthDataBean.SdkVerifInfoBean sdkVerifInfo;

    public AuthData getAuthData() {
        return authData;
    }

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public IDAuthDataBean.CollectionInfo getCollectionInfo() {
        return collectionInfo;
    }

    public IDAuthDataBean.SdkVerifInfoBean getSdkVerifInfo() {
        return sdkVerifInfo;
    }

    public void setAuthData(AuthData authData) {
        this.authData = authData;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public void setCollectionInfo(IDAuthDataBean.CollectionInfo collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    public void setSdkVerifInfo(IDAuthDataBean.SdkVerifInfoBean sdkVerifInfo) {
        this.sdkVerifInfo = sdkVerifInfo;
    }

    /**
     * Carries an IdInfoBean and two strings. Unlike IDAuthDataBean.AuthDataBean it has no authMode
     * or authCode, and it is a separate type that cannot be swapped for that one.
     */
    public static class AuthData {
        private IdInfoBean idInfo;
        private String     portrait;
        private String     readImg;

        public IdInfoBean getIdInfo() {
            return idInfo;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getReadImg() {
            return readImg;
        }

        public void setIdInfo(IdInfoBean idInfo) {
            this.idInfo = idInfo;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public void setReadImg(String readImg) {
            this.readImg = readImg;
        }
    }
}
