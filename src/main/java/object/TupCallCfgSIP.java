/*
 * Collects SIP call settings in one mutable object that a caller fills through setters and reads
 * back through getters. Integer options start at NOT_SET (-1), initialized TupBool options start
 * at TUP_BUT, and the remaining references start at null, so a reader can tell a value that was
 * never set. Some setters run their input through checkInt, checkString, checkServerCfg or
 * checkServiceRightCfg, which log through Log.d on failure and make the setter keep its old value.
 * The other setters store whatever they get. Server addresses, service rights, content type and
 * the whitelist are kept as XML fragments wrapped in a tupCall element, so their getters return
 * markup.
 */
package object;

import common.FireWallMode;
import telravia.common.Log;
import common.ReInviteNoSdpReplyMode;
import common.ReferMode;
import common.RejectVideoType;
import telravia.common.TupBool;

import java.util.List;

public class TupCallCfgSIP {
    private String anonymousNum;
    /**
     * Holds the tupCall contentType XML built by setContentType, not a bare media type, and stays
     * null until a call passes validation.
     */
    private String contentType;

    // BFCP keepalive 时间间隔
    private int bfcpKeepAliveTime = -1;
    /**
     * Filled only by setServicerightCallAlert with a serviceRightcfg XML fragment and read through
     * getServicerightCallAlert.
     */
    private String dataServiceRightCallAlert;
    /**
     * Read and written through getDisableAutoDereg and setDisableAutoDereg; this field has no
     * initializer, unlike most TupBool fields further down, so it is null until set.
     */
    private TupBool disenableAutoDereg;
    private TupBool dontAttachHostIfUriIsdomain;
    private TupBool enableDataConfAux;
    private String envUseagent;
    /**
     * This field, reInviteNoSDPReplyMode and referMode have no initializer and stay null until
     * their setters run, whereas rejectVideoType starts at its BUTT constant.
     */
    private FireWallMode fireWallMode;
    private String netAddress;
    private String outGoingCode;
    private ReInviteNoSdpReplyMode reInviteNoSDPReplyMode;
    private ReferMode referMode;
    private String requestUri;
    private TupBool resumeWithRecvonlyIfBeHeld;
    /**
     * The five proxy fields and the five registrar fields below each hold a whole serverCfg XML
     * fragment from getCFGServerData, or null if no valid address and port were ever given.
     */
    private String serverProxyBackup;
    private String serverProxyBackup2;
    private String serverProxyBackup3;
    private String serverProxyLocal;
    private String serverProxyPrimary;
    private String serverRegBackup;
    private String serverRegBackup2;
    private String serverRegBackup3;
    private String serverRegLocal;
    private String serverRegPrimary;
    /**
     * Each servright field holds a serviceRightcfg XML fragment with the right and both access
     * codes, or null until its setter gets valid input.
     */
    private String servrightCallwait;
    private String servrightCfb;
    private String servrightCfna;
    private String servrightCfnr;
    private String servrightCfu;
    private String servrightDesignatedPickup;
    private String servrightDnd;
    private String servrightGroupPickup;
    private String sipTlsRootcertpath;
    private String undialoginfonumber;

    // 白名单信息
    private String whiteListInfo;
    /**
     * Sentinel for an int option that was never set, and also the lowest value checkInt accepts.
     * It must stay declared above the fields that use it as an initializer, since Java rejects a
     * forward reference by simple name in a field initializer.
     */
    private int NOT_SET = -1;
    private int sipPort = NOT_SET;
    private int sipRegistTimeout = NOT_SET;
    private int sipSubscribeTimeout = NOT_SET;
    private int sipReregisterTimeout = NOT_SET;
    private int sipSwitchCallTimeout = NOT_SET;
    /**
     * Read by both getSipSessionTimerEnable and isSipSessionTimerEnable, which return this same
     * value.
     */
    private TupBool sipSessionTimerEnable = TupBool.TUP_BUT;
    private int sipSessionTime = NOT_SET;
    private int sipRejectType = NOT_SET;
    private int sipTransMode = NOT_SET;
    private TupBool sipSupport100rel = TupBool.TUP_BUT;
    private TupBool dscpEnable = TupBool.TUP_BUT;
    private int dscpSip = NOT_SET;
    private int envSolution = NOT_SET;
    private int envDisasterRecoveryMode = NOT_SET;
    private int envProductType = NOT_SET;
    private int forceDeregDisconnectTls = NOT_SET;
    private TupBool sessionTimerLenient = TupBool.TUP_BUT;
    private TupBool allowMessage = TupBool.TUP_BUT;
    private TupBool allowPrack = TupBool.TUP_BUT;
    private TupBool allowUpdate = TupBool.TUP_BUT;
    private TupBool allowSubscribe = TupBool.TUP_BUT;
    private TupBool allowInfo = TupBool.TUP_BUT;
    private TupBool allowRefer = TupBool.TUP_BUT;
    private TupBool allowNotify = TupBool.TUP_BUT;
    private TupBool mobileVvmRight = TupBool.TUP_BUT;
    /**
     * Kept apart from dscpSip. setDSCPValue stores any int, while setDscpSip rejects values below
     * NOT_SET.
     */
    private int DSCPValue = NOT_SET;
    private TupBool ifUseVPPCallId = TupBool.TUP_BUT;
    private RejectVideoType rejectVideoType = RejectVideoType.CALL_D_REJECTVIDEOTYPE_BUTT;
    private TupBool subAuthType = TupBool.TUP_BUT;
    private TupBool checkCSeq = TupBool.TUP_BUT;
    private TupBool tlsNoStandard = TupBool.TUP_BUT;
    private int tlsVersion = NOT_SET;
    private TupBool useMAA = TupBool.TUP_BUT;
    private TupBool ntfRemoteCtrl = TupBool.TUP_BUT;
    private int paiPriority = NOT_SET;
    private TupBool ntf180 = TupBool.TUP_BUT;
    private TupBool regSub = TupBool.TUP_BUT;
    /**
     * Exposed as getIPCallTransServer and setIPCallTransServer rather than under its own name.
     */
    private TupBool trans = TupBool.TUP_BUT;
    private TupBool disasterRecovery = TupBool.TUP_BUT;
    private int referAutoBye = NOT_SET;
    private int sipusertype = NOT_SET;

    /**
     * The enable fields in this group use accessors with the feature name first: getEnableLogOut,
     * getTLSAnonymousEnable, getPreventAttackEnable and getCallWaitEnable.
     */
    private TupBool enableLogout = TupBool.TUP_BUT;
    private TupBool enableTLSAnonymous = TupBool.TUP_BUT;
    private int contactWithWelinkSymbol = NOT_SET;
    private TupBool enablePreventAttack = TupBool.TUP_BUT;
    private TupBool enableCallWait = TupBool.TUP_BUT;
    private int sipKeepAliveTime = NOT_SET;

    /**
     * Read and written as getSipVcomTickTime and setSipVcomTickTime; the setter stores any int.
     */
    private int vcomTickTime = NOT_SET;
    private TupBool sipRegHwEcCap = TupBool.TUP_BUT;

    /**
     * Field initializers have already run when this body starts, so every int option is NOT_SET
     * and each initialized TupBool is TUP_BUT. The body only assigns NOT_SET to vcomTickTime
     * again, so a new instance holds nothing but defaults.
     */
    public TupCallCfgSIP() {
        this.vcomTickTime = this.NOT_SET;
    }

    /**
     * Accepts any value at or above NOT_SET, so -1 passes and resets an option to unset, while -2
     * is logged as wrong and returns false. There is no upper bound, so 70000 passes for sipPort.
     * The name argument only labels the log line.
     */
    private boolean checkInt(int value, String name) {
        if (value < this.NOT_SET) {
            Log.d("TupCallCfg", name + " param is wrong");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Passes only when address is neither null nor empty and port is zero or more; port 0 passes
     * and there is no upper limit. On failure the caller keeps its previous fragment, so a bad
     * call does not clear an earlier valid server.
     */
    private boolean checkServerCfg(String address, int port, String name) {
        if (address != null && !"".equals(address) && port >= 0) {
            return true;
        } else {
            Log.d("TupCallCfg", name + " param is wrong");
            return false;
        }
    }

    /**
     * Requires a right of zero or more and two access codes that are neither null nor empty. If
     * any one fails, it logs once under name and returns false, and the caller keeps its old
     * fragment.
     */
    private boolean checkServiceRightCfg(int right, String activeCode, String deactiveCode, String name) {
        if (right >= 0 && activeCode != null && !"".equals(activeCode) && deactiveCode != null && !"".equals(deactiveCode)) {
            return true;
        } else {
            Log.d("TupCallCfg", name + " param is wrong");
            return false;
        }
    }

    /**
     * Only the empty string fails; null passes, so setters guarded by this check can still set
     * their field back to null.
     */
    private boolean checkString(String value, String name) {
        if ("".equals(value)) {
            Log.d("TupCallCfg", name + " param is wrong");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the serverCfg fragment by plain concatenation. Address "srv" and port 5060 give
     * <tupCall><serverCfg><serverAddress>srv</serverAddress>, a CRLF,
     * <serverPort>5060</serverPort>, a CRLF, </serverCfg>, a CRLF and </tupCall>. Every caller in
     * this class validates first, so it never gets a null or empty address from here.
     */
    private String getCFGServerData(String address, int port) {
        return "<tupCall><serverCfg><serverAddress>" + address
                + "</serverAddress>\r\n<serverPort>" + port
                + "</serverPort>\r\n</serverCfg>\r\n</tupCall>";
    }

    /**
     * Builds the serviceRightcfg fragment the same way. Right 1 with codes "A1" and "D1" yields
     * right, activeAccessCode and deactiveAccessCode elements in that order, each followed by
     * CRLF, inside tupCall.
     */
    private String getCFGServrightData(int right, String activeCode, String deactiveCode) {
        return "<tupCall><serviceRightcfg><right>" + right + "</right>\r\n<activeAccessCode>"
                + activeCode + "</activeAccessCode>\r\n<deactiveAccessCode>"
                + deactiveCode + "</deactiveAccessCode>\r\n</serviceRightcfg>\r\n</tupCall>";
    }

    /**
     * Builds the contentType fragment. Index 3 with "application" and "sdp" gives
     * <tupCall><contentType><index>3</index>, then the mediaType and subMediaType elements, then
     * the closing tags.
     */
    private String getContentTypeData(int index, String mediaType, String subMediaType) {
        return "<tupCall><contentType><index>" + index + "</index>\r\n<mediaType>"
                + mediaType + "</mediaType>\r\n<subMediaType>"
                + subMediaType + "</subMediaType>\r\n</contentType></tupCall>";
    }

    /**
     * Each allow getter returns the field as stored: TUP_BUT until the matching setter runs, or
     * whatever that setter was given, null included.
     */
    public TupBool getAllowInfo() {
        return this.allowInfo;
    }

    public TupBool getAllowMessage() {
        return this.allowMessage;
    }

    public TupBool getAllowNotify() {
        return this.allowNotify;
    }

    public TupBool getAllowPrack() {
        return this.allowPrack;
    }

    public TupBool getAllowRefer() {
        return this.allowRefer;
    }

    public TupBool getAllowSubscribe() {
        return this.allowSubscribe;
    }

    public TupBool getAllowUpdate() {
        return this.allowUpdate;
    }

    public String getAnonymousNum() {
        return this.anonymousNum;
    }

    /**
     * Starts at -1 like the NOT_SET options, but its setter applies no range check.
     */
    public int getBfcpKeepAliveTime() {
        return this.bfcpKeepAliveTime;
    }

    public TupBool getCallWaitEnable() {
        return this.enableCallWait;
    }

    public TupBool getCheckCSeq() {
        return this.checkCSeq;
    }

    public int getContactWithWelinkSymbol() {
        return this.contactWithWelinkSymbol;
    }

    /**
     * Returns the XML built by setContentType, or null if no call has passed validation.
     */
    public String getContentType() {
        return this.contentType;
    }

    public int getDSCPValue() {
        return this.DSCPValue;
    }

    public TupBool getDataConfAuxSwitch() {
        return this.enableDataConfAux;
    }

    /**
     * Backed by disenableAutoDereg, which is null until set.
     */
    public TupBool getDisableAutoDereg() {
        return this.disenableAutoDereg;
    }

    public TupBool getDisasterRecovery() {
        return this.disasterRecovery;
    }

    public TupBool getDontAttachHostIfUriIsdomain() {
        return this.dontAttachHostIfUriIsdomain;
    }

    public TupBool getDscpEnable() {
        return this.dscpEnable;
    }

    public int getDscpSip() {
        return this.dscpSip;
    }

    public TupBool getEnableLogOut() {
        return this.enableLogout;
    }

    public int getEnvDisasterRecoveryMode() {
        return this.envDisasterRecoveryMode;
    }

    public int getEnvProductType() {
        return this.envProductType;
    }

    public int getEnvSolution() {
        return this.envSolution;
    }

    public String getEnvUseagent() {
        return this.envUseagent;
    }

    public FireWallMode getFireWallMode() {
        return this.fireWallMode;
    }

    public int getForceDeregDisconnectTls() {
        return this.forceDeregDisconnectTls;
    }

    /**
     * Backed by the field trans.
     */
    public TupBool getIPCallTransServer() {
        return this.trans;
    }

    public TupBool getIfUseVPPCallId() {
        return this.ifUseVPPCallId;
    }

    public TupBool getMobileVvmRight() {
        return this.mobileVvmRight;
    }

    public String getNetAddress() {
        return this.netAddress;
    }

    public TupBool getNtf180() {
        return this.ntf180;
    }

    public TupBool getNtfRemoteCtrl() {
        return this.ntfRemoteCtrl;
    }

    public String getOutGoingCode() {
        return this.outGoingCode;
    }

    public int getPaiPriority() {
        return this.paiPriority;
    }

    public TupBool getPreventAttackEnable() {
        return this.enablePreventAttack;
    }

    public ReInviteNoSdpReplyMode getReInviteNoSDPReplyMode() {
        return this.reInviteNoSDPReplyMode;
    }

    public int getReferAutoBye() {
        return this.referAutoBye;
    }

    public ReferMode getReferMode() {
        return this.referMode;
    }

    public TupBool getRegSub() {
        return this.regSub;
    }

    public RejectVideoType getRejectVideoType() {
        return this.rejectVideoType;
    }

    public TupBool getResumeWithRecvonlyIfBeHeld() {
        return this.resumeWithRecvonlyIfBeHeld;
    }

    /**
     * Each proxy and registrar getter returns the whole tupCall serverCfg fragment, not the bare
     * address or port, or null if never validly set.
     */
    public String getServerProxyBackup() {
        return this.serverProxyBackup;
    }

    public String getServerProxyBackup2() {
        return this.serverProxyBackup2;
    }

    public String getServerProxyBackup3() {
        return this.serverProxyBackup3;
    }

    public String getServerProxyLocal() {
        return this.serverProxyLocal;
    }

    public String getServerProxyPrimary() {
        return this.serverProxyPrimary;
    }

    public String getServerRegBackup() {
        return this.serverRegBackup;
    }

    public String getServerRegBackup2() {
        return this.serverRegBackup2;
    }

    public String getServerRegBackup3() {
        return this.serverRegBackup3;
    }

    public String getServerRegLocal() {
        return this.serverRegLocal;
    }

    public String getServerRegPrimary() {
        return this.serverRegPrimary;
    }

    /**
     * Returns dataServiceRightCallAlert, the fragment built by setServicerightCallAlert.
     */
    public String getServicerightCallAlert() {
        return this.dataServiceRightCallAlert;
    }

    /**
     * Each servright getter returns its serviceRightcfg fragment, or null until the matching
     * setter got valid input.
     */
    public String getServrightCallwait() {
        return this.servrightCallwait;
    }

    public String getServrightCfb() {
        return this.servrightCfb;
    }

    public String getServrightCfna() {
        return this.servrightCfna;
    }

    public String getServrightCfnr() {
        return this.servrightCfnr;
    }

    public String getServrightCfu() {
        return this.servrightCfu;
    }

    public String getServrightDesignatedPickup() {
        return this.servrightDesignatedPickup;
    }

    public String getServrightDnd() {
        return this.servrightDnd;
    }

    public String getServrightGroupPickup() {
        return this.servrightGroupPickup;
    }

    public TupBool getSessionTimerLenient() {
        return this.sessionTimerLenient;
    }

    public int getSipKeepAliveTime() {
        return this.sipKeepAliveTime;
    }

    public int getSipPort() {
        return this.sipPort;
    }

    public TupBool getSipRegHwEcCap() {
        return this.sipRegHwEcCap;
    }

    public int getSipRegistTimeout() {
        return this.sipRegistTimeout;
    }

    public int getSipRejectType() {
        return this.sipRejectType;
    }

    public String getSipRequestUri() {
        return this.requestUri;
    }

    public int getSipReregisterTimeout() {
        return this.sipReregisterTimeout;
    }

    public int getSipSessionTime() {
        return this.sipSessionTime;
    }

    public TupBool getSipSessionTimerEnable() {
        return this.sipSessionTimerEnable;
    }

    public int getSipSubscribeTimeout() {
        return this.sipSubscribeTimeout;
    }

    public TupBool getSipSupport100rel() {
        return this.sipSupport100rel;
    }

    public int getSipSwitchCallTimeout() {
        return this.sipSwitchCallTimeout;
    }

    public String getSipTlsRootcertpath() {
        return this.sipTlsRootcertpath;
    }

    public int getSipTransMode() {
        return this.sipTransMode;
    }

    public int getSipUserType() {
        return this.sipusertype;
    }

    public int getSipVcomTickTime() {
        return this.vcomTickTime;
    }

    public TupBool getSubAuthType() {
        return this.subAuthType;
    }

    public TupBool getTLSAnonymousEnable() {
        return this.enableTLSAnonymous;
    }

    public TupBool getTlsNoStandard() {
        return this.tlsNoStandard;
    }

    public int getTlsVersion() {
        return this.tlsVersion;
    }

    public String getUnDialogInfoNumber() {
        return this.undialoginfonumber;
    }

    public TupBool getUseMAA() {
        return this.useMAA;
    }

    /**
     * Returns the markup built by setWhiteListInfo, or null before its first completed call.
     */
    public String getWhiteListInfo() {
        return this.whiteListInfo;
    }

    /**
     * Returns the same field as getSipSessionTimerEnable.
     */
    public TupBool isSipSessionTimerEnable() {
        return this.sipSessionTimerEnable;
    }

    /**
     * TupBool setters such as this one store the argument with no check, so null replaces the
     * TUP_BUT default.
     */
    public void setAllowInfo(TupBool allowInfo) {
        this.allowInfo = allowInfo;
    }

    public void setAllowMessage(TupBool allowMessage) {
        this.allowMessage = allowMessage;
    }

    public void setAllowNotify(TupBool allowNotify) {
        this.allowNotify = allowNotify;
    }

    public void setAllowPrack(TupBool allowPrack) {
        this.allowPrack = allowPrack;
    }

    public void setAllowRefer(TupBool allowRefer) {
        this.allowRefer = allowRefer;
    }

    public void setAllowSubscribe(TupBool allowSubscribe) {
        this.allowSubscribe = allowSubscribe;
    }

    public void setAllowUpdate(TupBool allowUpdate) {
        this.allowUpdate = allowUpdate;
    }

    public void setAnonymousNum(String anonymousNum) {
        this.anonymousNum = anonymousNum;
    }

    /**
     * Any int is stored, including values below -1, because checkInt is not applied here as it is
     * in setSipPort.
     */
    public void setBfcpKeepAliveTime(int bfcpKeepAliveTime) {
        this.bfcpKeepAliveTime = bfcpKeepAliveTime;
    }

    public void setCallWaitEnable(TupBool enableCallWait) {
        this.enableCallWait = enableCallWait;
    }

    public void setCheckCSeq(TupBool checkCSeq) {
        this.checkCSeq = checkCSeq;
    }

    public void setContactWithWelinkSymbol(int contactWithWelinkSymbol) {
        this.contactWithWelinkSymbol = contactWithWelinkSymbol;
    }

    /**
     * Accepts index 0 to 15 inclusive with media and sub-media types that are neither null nor
     * empty. Index 16 or an empty subtype only logs and keeps the previous contentType. Each valid
     * call replaces the whole fragment, so only one index is held at a time.
     */
    public void setContentType(int index, String mediaType, String subMediaType) {
        if (index >= 0 && index <= 15 && mediaType != null && !"".equals(mediaType)
                && subMediaType != null && !"".equals(subMediaType)) {
            this.contentType = this.getContentTypeData(index, mediaType, subMediaType);
        } else {
            Log.d("TupCallCfg", "setContentType param is wrong");
        }

    }

    /**
     * No range check, unlike setDscpSip.
     */
    public void setDSCPValue(int DSCPValue) {
        this.DSCPValue = DSCPValue;
    }

    public void setDataConfAuxSwitch(TupBool enableDataConfAux) {
        this.enableDataConfAux = enableDataConfAux;
    }

    public void setDisableAutoDereg(TupBool disenableAutoDereg) {
        this.disenableAutoDereg = disenableAutoDereg;
    }

    public void setDisasterRecovery(TupBool disasterRecovery) {
        this.disasterRecovery = disasterRecovery;
    }

    public void setDontAttachHostIfUriIsdomain(TupBool dontAttachHostIfUriIsdomain) {
        this.dontAttachHostIfUriIsdomain = dontAttachHostIfUriIsdomain;
    }

    public void setDscpEnable(TupBool dscpEnable) {
        this.dscpEnable = dscpEnable;
    }

    /**
     * Guarded by checkInt: 10 is stored, -1 resets to unset, and -5 is logged and ignored.
     */
    public void setDscpSip(int dscpSip) {
        if (this.checkInt(dscpSip, "setDscpSip")) {
            this.dscpSip = dscpSip;
        }

    }

    public void setEnableLogOut(TupBool enableLogout) {
        this.enableLogout = enableLogout;
    }

    /**
     * The three env setters share the checkInt pattern, so a rejected value leaves the field as it
     * was, NOT_SET if never set.
     */
    public void setEnvDisasterRecoveryMode(int envDisasterRecoveryMode) {
        if (this.checkInt(envDisasterRecoveryMode, "setEnvDisasterRecoveryMode")) {
            this.envDisasterRecoveryMode = envDisasterRecoveryMode;
        }

    }

    public void setEnvProductType(int envProductType) {
        if (this.checkInt(envProductType, "setEnvProductType")) {
            this.envProductType = envProductType;
        }

    }

    public void setEnvSolution(int envSolution) {
        if (this.checkInt(envSolution, "setEnvSolution")) {
            this.envSolution = envSolution;
        }

    }

    /**
     * Guarded by checkString: an empty agent is logged and ignored, while null is stored.
     */
    public void setEnvUseagent(String envUseagent) {
        if (this.checkString(envUseagent, "setEnvUseagent")) {
            this.envUseagent = envUseagent;
        }

    }

    public void setFireWallMode(FireWallMode fireWallMode) {
        this.fireWallMode = fireWallMode;
    }

    /**
     * Stored without checkInt, unlike the env setters above, so values below -1 are kept.
     */
    public void setForceDeregDisconnectTls(int forceDeregDisconnectTls) {
        this.forceDeregDisconnectTls = forceDeregDisconnectTls;
    }

    public void setIPCallTransServer(TupBool trans) {
        this.trans = trans;
    }

    public void setIfUseVPPCallId(TupBool ifUseVPPCallId) {
        this.ifUseVPPCallId = ifUseVPPCallId;
    }

    public void setMobileVvmRight(TupBool mobileVvmRight) {
        this.mobileVvmRight = mobileVvmRight;
    }

    /**
     * Same checkString rule: only the empty string is refused.
     */
    public void setNetAddress(String netAddress) {
        if (this.checkString(netAddress, "setNetAddress")) {
            this.netAddress = netAddress;
        }

    }

    public void setNtf180(TupBool ntf180) {
        this.ntf180 = ntf180;
    }

    public void setNtfRemoteCtrl(TupBool ntfRemoteCtrl) {
        this.ntfRemoteCtrl = ntfRemoteCtrl;
    }

    public void setOutGoingCode(String outGoingCode) {
        if (this.checkString(outGoingCode, "setOutGoingCode")) {
            this.outGoingCode = outGoingCode;
        }

    }

    /**
     * No range check on the priority.
     */
    public void setPaiPriority(int paiPriority) {
        this.paiPriority = paiPriority;
    }

    public void setPreventAttackEnable(TupBool enablePreventAttack) {
        this.enablePreventAttack = enablePreventAttack;
    }

    public void setReInviteNoSDPReplyMode(ReInviteNoSdpReplyMode reInviteNoSDPReplyMode) {
        this.reInviteNoSDPReplyMode = reInviteNoSDPReplyMode;
    }

    /**
     * No range check; any int replaces the NOT_SET default.
     */
    public void setReferAutoBye(int referAutoBye) {
        this.referAutoBye = referAutoBye;
    }

    public void setReferMode(ReferMode referMode) {
        this.referMode = referMode;
    }

    public void setRegSub(TupBool regSub) {
        this.regSub = regSub;
    }

    public void setRejectVideoType(RejectVideoType rejectVideoType) {
        this.rejectVideoType = rejectVideoType;
    }

    public void setResumeWithRecvonlyIfBeHeld(TupBool resumeWithRecvonlyIfBeHeld) {
        this.resumeWithRecvonlyIfBeHeld = resumeWithRecvonlyIfBeHeld;
    }

    /**
     * Validates with checkServerCfg, then replaces the field with a fresh fragment; invalid input
     * leaves the earlier fragment in place. The other proxy setters follow the same steps, each
     * with its own log label.
     */
    public void setServerProxyBackup(String address, int port) {
        if (this.checkServerCfg(address, port, "setServerProxyBackup")) {
            this.serverProxyBackup = this.getCFGServerData(address, port);
        }

    }

    public void setServerProxyBackup2(String address, int port) {
        if (this.checkServerCfg(address, port, "setServerProxyBackup2")) {
            this.serverProxyBackup2 = this.getCFGServerData(address, port);
        }

    }

    public void setServerProxyBackup3(String address, int port) {
        if (this.checkServerCfg(address, port, "setServerProxyBackup3")) {
            this.serverProxyBackup3 = this.getCFGServerData(address, port);
        }

    }

    public void setServerProxyLocal(String address, int port) {
        if (this.checkServerCfg(address, port, "setServerProxyLocal")) {
            this.serverProxyLocal = this.getCFGServerData(address, port);
        }

    }

    public void setServerProxyPrimary(String address, int port) {
        if (this.checkServerCfg(address, port, "setServerProxyPrimary")) {
            this.serverProxyPrimary = this.getCFGServerData(address, port);
        }

    }

    /**
     * The registrar setters have the same shape as the proxy setters; only the target field and
     * the log label differ.
     */
    public void setServerRegBackup(String address, int port) {
        if (this.checkServerCfg(address, port, "setServerRegBackup")) {
            this.serverRegBackup = this.getCFGServerData(address, port);
        }

    }

    public void setServerRegBackup2(String address, int port) {
        if (this.checkServerCfg(address, port, "setServerRegBackup2")) {
            this.serverRegBackup2 = this.getCFGServerData(address, port);
        }

    }

    public void setServerRegBackup3(String address, int port) {
        if (this.checkServerCfg(address, port, "setServerRegBackup3")) {
            this.serverRegBackup3 = this.getCFGServerData(address, port);
        }

    }

    public void setServerRegLocal(String address, int port) {
        if (this.checkServerCfg(address, port, "setServerRegLocal")) {
            this.serverRegLocal = this.getCFGServerData(address, port);
        }

    }

    public void setServerRegPrimary(String address, int port) {
        if (this.checkServerCfg(address, port, "setServerRegPrimary")) {
            this.serverRegPrimary = this.getCFGServerData(address, port);
        }

    }

    /**
     * Same validate-then-build steps through checkServiceRightCfg; the stored value is the
     * fragment from getCFGServrightData.
     */
    public void setServicerightCallAlert(int right, String activeCode, String deactiveCode) {
        if (this.checkServiceRightCfg(right, activeCode, deactiveCode, "setServrightCallAlert")) {
            this.dataServiceRightCallAlert = this.getCFGServrightData(right, activeCode, deactiveCode);
        }

    }

    /**
     * Like every servright setter, a right below zero or a missing code only logs, and the old
     * fragment stays.
     */
    public void setServrightCallwait(int right, String activeCode, String deactiveCode) {
        if (this.checkServiceRightCfg(right, activeCode, deactiveCode, "setServrightCallwait")) {
            this.servrightCallwait = this.getCFGServrightData(right, activeCode, deactiveCode);
        }

    }

    public void setServrightCfb(int right, String activeCode, String deactiveCode) {
        if (this.checkServiceRightCfg(right, activeCode, deactiveCode, "setServrightCfb")) {
            this.servrightCfb = this.getCFGServrightData(right, activeCode, deactiveCode);
        }

    }

    public void setServrightCfna(int right, String activeCode, String deactiveCode) {
        if (this.checkServiceRightCfg(right, activeCode, deactiveCode, "setServrightCfna")) {
            this.servrightCfna = this.getCFGServrightData(right, activeCode, deactiveCode);
        }

    }

    public void setServrightCfnr(int right, String activeCode, String deactiveCode) {
        if (this.checkServiceRightCfg(right, activeCode, deactiveCode, "setServrightCfnr")) {
            this.servrightCfnr = this.getCFGServrightData(right, activeCode, deactiveCode);
        }

    }

    public void setServrightCfu(int right, String activeCode, String deactiveCode) {
        if (this.checkServiceRightCfg(right, activeCode, deactiveCode, "setServrightCfu")) {
            this.servrightCfu = this.getCFGServrightData(right, activeCode, deactiveCode);
        }

    }

    public void setServrightDesignatedPickup(int right, String activeCode, String deactiveCode) {
        if (this.checkServiceRightCfg(right, activeCode, deactiveCode, "setServrightDesignatedPickup")) {
            this.servrightDesignatedPickup = this.getCFGServrightData(right, activeCode, deactiveCode);
        }

    }

    public void setServrightDnd(int right, String activeCode, String deactiveCode) {
        if (this.checkServiceRightCfg(right, activeCode, deactiveCode, "setServrightDnd")) {
            this.servrightDnd = this.getCFGServrightData(right, activeCode, deactiveCode);
        }

    }

    public void setServrightGroupPickup(int right, String activeCode, String deactiveCode) {
        if (this.checkServiceRightCfg(right, activeCode, deactiveCode, "setServrightGroupPickup")) {
            this.servrightGroupPickup = this.getCFGServrightData(right, activeCode, deactiveCode);
        }

    }

    public void setSessionTimerLenient(TupBool sessionTimerLenient) {
        this.sessionTimerLenient = sessionTimerLenient;
    }

    /**
     * Stores any int with no check.
     */
    public void setSipKeepAlivetime(int sipKeepAliveTime) {
        this.sipKeepAliveTime = sipKeepAliveTime;
    }

    /**
     * Guarded by checkInt: 5060 is stored, -1 resets to unset, and -2 is logged and ignored.
     */
    public void setSipPort(int sipPort) {
        if (this.checkInt(sipPort, "setSipPort")) {
            this.sipPort = sipPort;
        }

    }

    public void setSipRegHwEcCap(TupBool sipRegHwEcCap) {
        this.sipRegHwEcCap = sipRegHwEcCap;
    }

    public void setSipRegistTimeout(int sipRegistTimeout) {
        if (this.checkInt(sipRegistTimeout, "setSipRegistTimeout")) {
            this.sipRegistTimeout = sipRegistTimeout;
        }

    }

    /**
     * Guarded by checkInt; its log label is the field name rather than the setter name.
     */
    public void setSipRejectType(int sipRejectType) {
        if (this.checkInt(sipRejectType, "sipRejectType")) {
            this.sipRejectType = sipRejectType;
        }

    }

    /**
     * Stored as given, with no check and no XML wrapping.
     */
    public void setSipRequestUri(String requestUri) {
        this.requestUri = requestUri;
    }

    public void setSipReregisterTimeout(int sipReregisterTimeout) {
        if (this.checkInt(sipReregisterTimeout, "sipReregisterTimeout")) {
            this.sipReregisterTimeout = sipReregisterTimeout;
        }

    }

    /**
     * No range check, so values below NOT_SET are stored.
     */
    public void setSipSessionTime(int sipSessionTime) {
        this.sipSessionTime = sipSessionTime;
    }

    public void setSipSessionTimerEnable(TupBool sipSessionTimerEnable) {
        this.sipSessionTimerEnable = sipSessionTimerEnable;
    }

    public void setSipSubscribeTimeout(int sipSubscribeTimeout) {
        if (this.checkInt(sipSubscribeTimeout, "setSipSubscribeTimeout")) {
            this.sipSubscribeTimeout = sipSubscribeTimeout;
        }

    }

    public void setSipSupport100rel(TupBool sipSupport100rel) {
        this.sipSupport100rel = sipSupport100rel;
    }

    /**
     * Stores any int, while the other SIP timeouts above go through checkInt.
     */
    public void setSipSwitchCallTimeout(int sipSwitchCallTimeout) {
        this.sipSwitchCallTimeout = sipSwitchCallTimeout;
    }

    /**
     * Guarded by checkString, so only an empty path is refused.
     */
    public void setSipTlsRootcertpath(String sipTlsRootcertpath) {
        if (this.checkString(sipTlsRootcertpath, "setSipTlsRootcertpath")) {
            this.sipTlsRootcertpath = sipTlsRootcertpath;
        }

    }

    /**
     * Guarded by checkInt; values below -1 are logged and ignored.
     */
    public void setSipTransMode(int sipTransMode) {
        if (this.checkInt(sipTransMode, "sipTransMode")) {
            this.sipTransMode = sipTransMode;
        }

    }

    /**
     * Stores any int with no check.
     */
    public void setSipUserType(int sipusertype) {
        this.sipusertype = sipusertype;
    }

    public void setSipVcomTickTime(int vcomTickTime) {
        this.vcomTickTime = vcomTickTime;
    }

    public void setSubAuthType(TupBool subAuthType) {
        this.subAuthType = subAuthType;
    }

    public void setTLSAnonymousEnable(TupBool enableTLSAnonymous) {
        this.enableTLSAnonymous = enableTLSAnonymous;
    }

    public void setTlsNoStandard(TupBool tlsNoStandard) {
        this.tlsNoStandard = tlsNoStandard;
    }

    /**
     * Stores any int with no check.
     */
    public void setTlsVersion(int tlsVersion) {
        this.tlsVersion = tlsVersion;
    }

    public void setUnDialogInfoNumber(String undialoginfonumber) {
        this.undialoginfonumber = undialoginfonumber;
    }

    public void setUseMAA(TupBool useMAA) {
        this.useMAA = useMAA;
    }

    // 每个 ServerInfo 生成带序号的 IP/端口标签，最后附上数量
    public void setWhiteListInfo(List list) {
        // Opens the tupCall, Whitelist and ServerCfg elements before the loop adds one numbered IP
        // and port pair per element.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<tupCall>");
        stringBuilder.append("<Whitelist>");
        stringBuilder.append("<ServerCfg>");

        // The index starts at 0, so two servers give ServerCfgIP0/ServerCfgPort0 and
        // ServerCfgIP1/ServerCfgPort1. An empty list gives an empty ServerCfg with Count 0, and a
        // null list throws NullPointerException at list.size().
        for(int index = 0; index < list.size(); ++index) {
            // The raw List is cast one element at a time, so an element that is not a ServerInfo
            // throws ClassCastException before whiteListInfo is assigned.
            ServerInfo serverInfo = (ServerInfo)list.get(index);
            // The tag name and the index are appended as separate pieces, so the number becomes
            // part of the element name, as in <ServerCfgIP0>.
            stringBuilder.append("<ServerCfgIP");
            stringBuilder.append(index);
            stringBuilder.append(">");
            stringBuilder.append(serverInfo.getServerIp());
            stringBuilder.append("</");
            stringBuilder.append("ServerCfgIP");
            stringBuilder.append(index);
            stringBuilder.append(">\r\n");
            stringBuilder.append("<ServerCfgPort");
            stringBuilder.append(index);
            stringBuilder.append(">");
            stringBuilder.append(serverInfo.getServerPort());
            stringBuilder.append("</");
            stringBuilder.append("ServerCfgPort");
            stringBuilder.append(index);
            stringBuilder.append(">\r\n");
        }

        stringBuilder.append("</ServerCfg>\r\n");
        // Count is list.size(), which matches the number of IP and port pairs written by the loop.
        stringBuilder.append("<Count>").append(list.size()).append("</Count>\r\n");
        stringBuilder.append("</Whitelist>\r\n");
        stringBuilder.append("</tupCall>\r\n");
        // Assigned only after the whole fragment is built, so a failure midway keeps the previous
        // whitelist.
        this.whiteListInfo = stringBuilder.toString();
    }

    /**
     * Prints NOT_SET and a subset of fields, with stored XML fragments in full. The second and
     * third backup servers, the content type and the whitelist are not included.
     */
    public String toString() {
        return "TupCallCfgSIP [NOT_SET=" + this.NOT_SET + ", sipPort=" + this.sipPort + ", sipRegistTimeout=" + this.sipRegistTimeout + ", sipSubscribeTimeout=" + this.sipSubscribeTimeout + ", sipReregisterTimeout=" + this.sipReregisterTimeout + ", sipSwitchCallTimeout=" + this.sipSwitchCallTimeout + ", sipSessionTimerEnable=" + this.sipSessionTimerEnable + ", sipSessionTime=" + this.sipSessionTime + ", sipRejectType=" + this.sipRejectType + ", sipTransMode=" + this.sipTransMode + ", sipTlsRootcertpath=" + this.sipTlsRootcertpath + ", sipSupport100rel=" + this.sipSupport100rel + ", dscpEnable=" + this.dscpEnable + ", dscpSip=" + this.dscpSip + ", envSolution=" + this.envSolution + ", envDisasterRecoveryMode=" + this.envDisasterRecoveryMode + ", envProductType=" + this.envProductType + ", envUseagent=" + this.envUseagent + ", servrightDnd=" + this.servrightDnd + ", servrightCfu=" + this.servrightCfu + ", servrightCfb=" + this.servrightCfb + ", servrightCfnr=" + this.servrightCfnr + ", servrightCfna=" + this.servrightCfna + ", servrightCallwait=" + this.servrightCallwait + ", serverRegPrimary=" + this.serverRegPrimary + ", serverRegBackup=" + this.serverRegBackup + ", serverRegLocal=" + this.serverRegLocal + ", serverProxyPrimary=" + this.serverProxyPrimary + ", serverProxyBackup=" + this.serverProxyBackup + ", serverProxyLocal=" + this.serverProxyLocal + ", netAddress=" + this.netAddress + ", outGoingCode=" + this.outGoingCode + ", mobileVvmRight=" + this.mobileVvmRight + ", anonymousNum=" + this.anonymousNum + ", enableCallWait=" + this.enableCallWait + ", servrightGroupPickup=" + this.servrightGroupPickup + ", servrightDesignatedPickup=" + this.servrightDesignatedPickup + "]";
    }
}
