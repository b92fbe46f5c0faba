/*
 * Request holder pairing authorization info with a CpdlDataEntity, which carries an auth code, an
 * ID auth data string and an IdInfoBean. Callers set both parts, and the getters return the same
 * references that were set.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest;

import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.IdInfoBean;

public class IDCpdlDataBean extends BaseBean {
    private AuthorizInfoBean authorizInfo;
    private CpdlDataEntity   cpdlData;

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public CpdlDataEntity getCpdlData() {
        return cpdlData;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public void setCpdlData(CpdlDataEntity cpdlData) {
        this.cpdlData = cpdlData;
    }

    /**
     * Holds three of the values in IDAuthDataBean.AuthDataBean, without authMode or portrait. It
     * is a separate type, so data must be copied across field by field.
     */
    public static class CpdlDataEntity {
        private String authCode;
        private String idAuthData;
        private IdInfoBean idInfo;

        public String getAuthCode() {
            return authCode;
        }

        public String getIdAuthData() {
            return idAuthData;
        }

        public IdInfoBean getIdInfo() {
            return idInfo;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        public void setIdAuthData(String idAuthData) {
            this.idAuthData = idAuthData;
        }

        public void setIdInfo(IdInfoBean idInfo) {
            this.idInfo = idInfo;
        }

    }
}
