/*
 * Starts an LDAP contact search by turning the search parameters into a command, passing its JSON
 * to the service from AdaptJsonInterface and parsing the reply. One shared instance, created on
 * the first getObject call, keeps the sequence number of the last accepted search, which callers
 * read with getSeqNo after searchLdapContacts returns.
 */
package com.huawei.ecterminalsdk.models.ldap;

import com.huawei.ecterminalsdk.base.TsdkLdapFrontstageResponse;
import com.huawei.ecterminalsdk.base.TsdkSearchLdapContacts;
import com.huawei.ecterminalsdk.base.TsdkSearchLdapContactsParam;
import com.huawei.ecterminalsdk.models.AdaptJsonInterface;
import com.huawei.ecterminalsdk.models.common.util.TsdkLogUtil;

/**
 * LDAP前台-ldap类
 */
public class TsdkLdapFrontstageManager {

    private static final String TAG = "TsdkLdapFrontstageManager";

    private static TsdkLdapFrontstageManager object;

    /**
     * Stays -1 until a search reply has result 0 and carries a param. For example, a reply with
     * result 0 and seqNo 7 makes getSeqNo return 7, while a nonzero result leaves it at -1.
     */
    private int seqNo = -1;

    private AdaptJsonInterface jsonIf = AdaptJsonInterface.getIns();

    /**
     * 获取外部调用对象
     *
     * @return TsdkLdapFrontstageManager实例
     */
    public static synchronized TsdkLdapFrontstageManager getObject() {
        if (object == null) {
            object = new TsdkLdapFrontstageManager();
        }
        return object;
    }

    /**
     * 查询ldap联系人的序列号
     *
     * @return 搜索序列号
     */
    public int getSeqNo() {
        return this.seqNo;
    }

    /**
     * 搜索ldap联系人
     *
     * @param searchParam  搜索参数
     * @return TSDKRET
     */
    public int searchLdapContacts(TsdkSearchLdapContactsParam searchParam) {
        if (searchParam == null) {
            TsdkLogUtil.eLog(TAG, "API-searchLdapContacts,searchParam is null");
            return -1;
        }
        // Cleared before the call so a failed or unparsable reply never leaves the previous
        // search's number behind. A null searchParam returns above this line and so keeps the old
        // value.
        seqNo = -1;
        TsdkSearchLdapContacts func = new TsdkSearchLdapContacts(searchParam);
        String m = jsonIf.getIfGson().toJson(func);
        TsdkLogUtil.iLog(TAG, "API-searchLdapContacts,searchParam:" + searchParam.toString());
        String rstJson = jsonIf.getIfService().callJniCMD(m);
        TsdkLdapFrontstageResponse rsp = jsonIf.getIfGson().fromJson(rstJson, TsdkLdapFrontstageResponse.class);
        if (rsp == null) {
            TsdkLogUtil.iLog(TAG, "API-searchLdapContacts,rsp is null");
            return -1;
        }
        TsdkLogUtil.iLog(TAG, "API-searchLdapContacts,rsp:" + rsp.toString());

        // Only a zero result with a non-null param updates seqNo.
        if (rsp.getResult() == 0) {
            TsdkLdapFrontstageResponse.Param returnParam = rsp.getParam();
            if (returnParam != null) {
                seqNo = returnParam.getSeqNo();
            }
        }

        return rsp.getResult();
    }
}
