/*
 * One page of LDAP search results: a contact list and a count, set together by the two-argument
 * constructor or separately by the setters.
 */
package com.huawei.ecterminalsdk.base;

import java.util.ArrayList;

public class TsdkSearchLdapContactsResult {
    private ArrayList<TsdkLdapContactsInfo> contactList;

    /**
     * Stored on its own; nothing here ties it to contactList.size().
     */
    private int currentCount;

    public TsdkSearchLdapContactsResult() {
    }

    public int getCurrentCount() {
        return this.currentCount;
    }

    /**
     * The accessor names say LdapContactList while the field is contactList; the getter and the
     * setter both pass the same list reference with no copy.
     */
    public ArrayList<TsdkLdapContactsInfo> getLdapContactList() {
        return this.contactList;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public void setLdapContactList(ArrayList<TsdkLdapContactsInfo> contactList) {
        this.contactList = contactList;
    }

    /**
     * The list is rendered through TsdkLogHelper.listMakeUp, not through its own toString.
     */
    public String toString() {
        return "TsdkSearchLdapContactsResult{" +
                "contactList=" + TsdkLogHelper.listMakeUp(contactList) +
                ", currentCount=" + currentCount + "}";
    }

    public TsdkSearchLdapContactsResult(ArrayList<TsdkLdapContactsInfo> contactList, int currentCount) {
        this.contactList = contactList;
        this.currentCount = currentCount;
    }
}
