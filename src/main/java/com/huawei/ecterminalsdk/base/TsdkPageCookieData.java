/*
 * Wrapper for one integer of page cookie data; lists of it carry the LDAP paging cookie in both
 * search parameters and search results.
 */
package com.huawei.ecterminalsdk.base;

/**
 * page cookie 数据
 */
public class TsdkPageCookieData {
    private int pageCookieData;

    public TsdkPageCookieData(int pageCookieData) {
        this.pageCookieData = pageCookieData;
    }

    public int getPageCookieData() {
        return pageCookieData;
    }

    public void setPageCookieData(int pageCookieData) {
        this.pageCookieData = pageCookieData;
    }
}
