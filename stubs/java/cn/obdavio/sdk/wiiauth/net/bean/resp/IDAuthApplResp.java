/*
 * Stand-in for the identity SDK's net bean: an ID authentication application (mode, scene, token, identity).
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp;

import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IdInfoEntity;

public class IDAuthApplResp extends BaseResp {

    public AuthDataBean authData;
    public AuthorizInfoBean authorizInfo;
    public IdInfoEntity idInfo;

    public AuthDataBean getAuthData() {
        return authData;
    }

    public void setAuthData(AuthDataBean authData) {
        this.authData = authData;
    }

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public IdInfoEntity getIdInfo() {
        return idInfo;
    }

    public void setIdInfo(IdInfoEntity idInfo) {
        this.idInfo = idInfo;
    }

    public static class AuthDataBean {

        public int mode;
        public String authScene;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public String getAuthScene() {
            return authScene;
        }

        public void setAuthScene(String authScene) {
            this.authScene = authScene;
        }
    }
}
