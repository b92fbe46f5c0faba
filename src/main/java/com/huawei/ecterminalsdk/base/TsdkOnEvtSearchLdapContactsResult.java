/*
 * Event payload for an LDAP contact search result. Param carries the result and reason, a result
 * code, a sequence number, the page of found contacts, and the paging cookie with its length.
 * Every field is public and also has a plain getter and setter, so it can be filled either way.
 * pageCookie uses the same TsdkPageCookieData element type as
 * TsdkSearchLdapContactsParam.pageCookie.
 */
package com.huawei.ecterminalsdk.base;

import java.util.ArrayList;

public class TsdkOnEvtSearchLdapContactsResult extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        /**
         * Kept apart from pageCookie; nothing here checks it against pageCookie.size().
         */
        public int cookieLen;
        public ArrayList<TsdkPageCookieData> pageCookie;
        public String reasonDescription;
        public int result;
        public int resultCode;
        public TsdkSearchLdapContactsResult searchResultData;
        public int seqNo;

        /**
         * Leaves every int at 0 and every reference at null until setters or direct field writes
         * fill them.
         */
        public Param() {
        }

        public int getCookieLen() {
            return this.cookieLen;
        }

        /**
         * Returns the stored list itself rather than a copy, so changes made through it show up in
         * this Param.
         */
        public ArrayList<TsdkPageCookieData> getPageCookie() {
            return this.pageCookie;
        }

        public String getReasonDescription() {
            return this.reasonDescription;
        }

        public int getResult() {
            return this.result;
        }

        public int getResultCode() {
            return this.resultCode;
        }

        public TsdkSearchLdapContactsResult getSearchResultData() {
            return this.searchResultData;
        }

        public int getSeqNo() {
            return this.seqNo;
        }

        public void setCookieLen(int cookieLen) {
            this.cookieLen = cookieLen;
        }

        /**
         * Stores the caller's list reference as given; a null argument is accepted.
         */
        public void setPageCookie(ArrayList<TsdkPageCookieData> pageCookie) {
            this.pageCookie = pageCookie;
        }

        public void setReasonDescription(String reasonDescription) {
            this.reasonDescription = reasonDescription;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public void setSearchResultData(TsdkSearchLdapContactsResult searchResultData) {
            this.searchResultData = searchResultData;
        }

        public void setSeqNo(int seqNo) {
            this.seqNo = seqNo;
        }

        /**
         * cookieLen and pageCookie are left out; searchResultData prints as "null" when unset, and
         * reasonDescription stays in quotes even when null.
         */
        public String toString() {
            return "{searchResultData=" + (this.searchResultData == null ? "null" : this.searchResultData.toString()) + ", reasonDescription='" + this.reasonDescription + '\'' + ", result=" + this.result + ", resultCode=" + this.resultCode + ", seqNo=" + this.seqNo + '}';
        }
    }
}
