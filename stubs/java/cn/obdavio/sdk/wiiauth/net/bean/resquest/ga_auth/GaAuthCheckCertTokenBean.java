/*
 * Stand-in for the identity SDK's net bean: the body of a GA cert token check.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth;

import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.CollectionInfo;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.BaseBean;

public class GaAuthCheckCertTokenBean extends BaseBean {

    public AuthorizInfoBean authorizInfo;
    public CollectionInfo collectionInfo;

    public GaAuthCheckCertTokenBean(String certToken, CollectionInfo collectionInfo) {
        this.authorizInfo = new AuthorizInfoBean(certToken);
        this.collectionInfo = collectionInfo;
    }
}
