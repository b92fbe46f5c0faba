/*
 * Gson fills the idInfo key of the answer into this bean. ApiClient returns it from
 * checkBusinessToken and checkIdInfo.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp;

import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IdInfoEntity;

/**
 * The answer to a business-token check or an uploaded card read: the identity it stands for.
 */
public class IDInfoCheckResp extends BaseResp {
    /**
     * Null when the answer has no idInfo key.
     */
    private IdInfoEntity idInfo;

    public IdInfoEntity getIdInfo() {
        return idInfo;
    }

    public void setIdInfo(IdInfoEntity idInfo) {
        this.idInfo = idInfo;
    }
}
