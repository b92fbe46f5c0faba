/*
 * Command object for tsdk_ldap_search; Param keeps the caller's TsdkSearchLdapContactsParam, which
 * holds the keywords, base DN, sorting, page size and paging cookie.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSearchLdapContacts implements TsdkCmdBase {
    private int cmd = 72537;
    private String description = "tsdk_ldap_search";
    private Param param = new Param();

    public TsdkSearchLdapContacts(TsdkSearchLdapContactsParam searchConditionParam) {
        param.searchConditionParam = searchConditionParam;
    }

    public static class Param {
        //查询条件
        private TsdkSearchLdapContactsParam searchConditionParam;
    }
}
