/*
 * Stand-in for the identity SDK's net bean: the body of an ID-card + portrait authentication (idauthbadge).
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest;

import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.CollectionInfo;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IdInfoEntity;

public class IDAuthBageDataBean extends BaseBean {

    public AuthData authData;
    public SdkVerifyInfoBean sdkVerifInfo;
    public AuthorizInfoBean authorizInfo;
    public CollectionInfo collectionInfo;

    public AuthData getAuthData() {
        return authData;
    }

    public void setAuthData(AuthData authData) {
        this.authData = authData;
    }

    public SdkVerifyInfoBean getSdkVerifInfo() {
        return sdkVerifInfo;
    }

    public void setSdkVerifInfo(SdkVerifyInfoBean sdkVerifInfo) {
        this.sdkVerifInfo = sdkVerifInfo;
    }

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public CollectionInfo getCollectionInfo() {
        return collectionInfo;
    }

    public void setCollectionInfo(CollectionInfo collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    public static class AuthData {

        public IdInfoEntity idInfo;
        public String portrait;
        public String readImg;

        public IdInfoEntity getIdInfo() {
            return idInfo;
        }

        public void setIdInfo(IdInfoEntity idInfo) {
            this.idInfo = idInfo;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getReadImg() {
            return readImg;
        }

        public void setReadImg(String readImg) {
            this.readImg = readImg;
        }
    }
}
