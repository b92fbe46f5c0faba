/*
 * Extends Conf with details of an incoming conference: group URI, call type, remote number and
 * display name, conference index, media type and SIP account id. Each field is private and is
 * stored or returned by a getter and setter with no checks.
 */
package object;

import common.CallType;

public class ConfIncoming extends Conf{
    private String groupUri;
    private  CallType callType;
    private String remoteUserNumber;
    private String remoteDspName;
    private String confIndex;
    /**
     * No accessor is named after this field: getSrvConfType reads it and setSvrConfType writes it.
     */
    private int confMediaType;

    /**
     * Stays 0 until setSipAccountId is called, so a 0 here cannot be told apart from an unset
     * account.
     */
    private int sipAccountId;

    public CallType getCallType() {
        return callType;
    }

    public String getConfIndex() {
        return confIndex;
    }

    public String getGroupUri() {
        return groupUri;
    }

    public String getRemoteDspName() {
        return remoteDspName;
    }

    public String getRemoteUserNumber() {
        return remoteUserNumber;
    }

    public int getSipAccountId() {
        return sipAccountId;
    }

    /**
     * The getter is spelled Srv and the setter Svr; both work on confMediaType.
     */
    public int getSrvConfType() {
        return confMediaType;
    }

    public void setCallType(CallType callType) {
        this.callType = callType;
    }

    public void setConfIndex(String confIndex) {
        this.confIndex = confIndex;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public void setRemoteDspName(String remoteDspName) {
        this.remoteDspName = remoteDspName;
    }

    public void setRemoteUserNumber(String remoteUserNumber) {
        this.remoteUserNumber = remoteUserNumber;
    }

    public void setSipAccountId(int sipAcctId) {
        this.sipAccountId = sipAcctId;
    }

    public void setSvrConfType(int svrConfType) {
        this.confMediaType = svrConfType;
    }
}
