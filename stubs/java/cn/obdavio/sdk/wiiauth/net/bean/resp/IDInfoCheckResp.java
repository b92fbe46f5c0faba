/*
 * Stand-in for the identity SDK's net bean: the answer to a business-token check (the identity it stands for).
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp;

import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IdInfoEntity;

public class IDInfoCheckResp extends BaseResp {

    public IdInfoEntity idInfo;

    public IdInfoEntity getIdInfo() {
        return idInfo;
    }

    public void setIdInfo(IdInfoEntity idInfo) {
        this.idInfo = idInfo;
    }
}
