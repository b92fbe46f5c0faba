/*
 * Search conditions for an LDAP contact query: keywords, the base DN to search from, a sort
 * attribute, a single-level flag, a page size, and a paging cookie given as a list plus its
 * length. It can be filled field by field through setters after the no-argument constructor, or
 * all at once through the seven-argument constructor. The cookie list uses the same
 * TsdkPageCookieData type as TsdkOnEvtSearchLdapContactsResult.Param.pageCookie.
 */
package com.huawei.ecterminalsdk.base;

import java.util.ArrayList;

public class TsdkSearchLdapContactsParam {
    // pageCookieData data length
    private int cookieLength;

    // Current based distinguished name, that is the search root node
    private String currentBaseDN;

    // Search keywords
    private String keywords;

    // Page cookie
    private ArrayList<TsdkPageCookieData> pageCookie;

    // Page size
    private int pageSize;

    // Search single level
    private int searchSingleLevel;

    // Sort attribute
    private String sortAttribute;

    /**
     * Leaves cookieLength, pageSize and searchSingleLevel at 0 and every String and the list at
     * null.
     */
    public TsdkSearchLdapContactsParam() {
    }

    public int getCookieLength() {
        return this.cookieLength;
    }

    public String getCurrentBaseDN() {
        return this.currentBaseDN;
    }

    public String getKeywords() {
        return this.keywords;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this parameter.
     */
    public ArrayList<TsdkPageCookieData> getPageCookie() {
        return this.pageCookie;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public int getSearchSingleLevel() {
        return this.searchSingleLevel;
    }

    public String getSortAttribute() {
        return this.sortAttribute;
    }

    public void setCookieLength(int cookieLength) {
        this.cookieLength = cookieLength;
    }

    public void setCurrentBaseDN(String currentBaseDN) {
        this.currentBaseDN = currentBaseDN;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Stores the caller's list reference; a null list is accepted as is.
     */
    public void setPageCookie(ArrayList<TsdkPageCookieData> pageCookie) {
        this.pageCookie = pageCookie;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSearchSingleLevel(int searchSingleLevel) {
        this.searchSingleLevel = searchSingleLevel;
    }

    public void setSortAttribute(String sortAttribute) {
        this.sortAttribute = sortAttribute;
    }

    /**
     * keywords and currentBaseDN go through TsdkLogHelper.sensitiveInfoFilter, sortAttribute and
     * the numbers print raw, and pageCookie is left out entirely.
     */
    public String toString() {
        return "TsdkSearchLdapContactsParam{" +
                "keywords='" + TsdkLogHelper.sensitiveInfoFilter(keywords).get() + '\'' +
                ", currentBaseDN='" + TsdkLogHelper.sensitiveInfoFilter(currentBaseDN).get() + '\'' +
                ", sortAttribute='" + sortAttribute + '\'' +
                ", searchSingleLevel=" + searchSingleLevel +
                ", pageSize=" + pageSize +
                ", cookieLength=" + cookieLength + "}";
    }

    /**
     * The argument order is keywords, base DN, sort attribute, single-level flag, page size,
     * cookie length, then cookie list, which is not the order the fields are declared in.
     */
    public TsdkSearchLdapContactsParam(String keywords, String currentBaseDN, String sortAttribute, int searchSingleLevel, int pageSize, int cookieLength, ArrayList<TsdkPageCookieData> pageCookie) {
        this.keywords = keywords;
        this.currentBaseDN = currentBaseDN;
        this.sortAttribute = sortAttribute;
        this.searchSingleLevel = searchSingleLevel;
        this.pageSize = pageSize;
        this.cookieLength = cookieLength;
        this.pageCookie = pageCookie;
    }
}
