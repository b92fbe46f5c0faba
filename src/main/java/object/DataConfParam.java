/*
 * Extends Conf with the parameters of a data conference: group and conference URLs, an address, a
 * pass code, an auth key, a role, ids, two random strings, separation and peer-to-peer flags held
 * as ints, and a desktop share mode. Every field is private and has exactly one getter and one
 * setter, which store or return the value as given, with no checks or conversion. A field that is
 * never set keeps Java's default, null for objects and 0 for ints.
 */
package object;

import common.ConfRole;
import common.DesktopShareMode;

public class DataConfParam  extends Conf{
    private String groupUri;
    private String confUrl;
    private String cmAddr;
    private String dataConfUrl;
    private String passCode;
    private ConfRole confRole;
    private String authKey;
    private String dataConfId;
    /**
     * An int rather than a boolean, so any value can be stored; it reads as 0 until setP2pDataConf
     * is called.
     */
    private int p2pDataConf;
    private String charMan;
    private String extConfType;
    /**
     * No accessor is named after this field: getDataSepreated reads it and setDataSepreated writes
     * it, and it reads as 0 until set.
     */
    private int isDataSeparated;
    private String dataRandom;
    /**
     * The capital letter sets this field apart from the setter parameter evvoVexRandom.
     */
    private String EvvoVexRandom;
    /**
     * Reached through getDesktopShareMode and setDesktopShareMode rather than accessors named
     * after the field, and it is null until set.
     */
    private DesktopShareMode sharemode;


    public String getAuthKey() {
        return authKey;
    }

    public String getCharMan() {
        return charMan;
    }

    public String getCmAddr() {
        return cmAddr;
    }

    public String getEvvoVexRandom() {
        return EvvoVexRandom;
    }

    public ConfRole getConfRole() {
        return confRole;
    }

    public String getConfUrl() {
        return confUrl;
    }

    public String getDataConfId() {
        return dataConfId;
    }

    public String getDataConfUrl() {
        return dataConfUrl;
    }

    public String getDataRandom() {
        return dataRandom;
    }

    /**
     * The accessor names spell the word Sepreated, so callers and any lookup by name must use that
     * spelling.
     */
    public int getDataSepreated() {
        return isDataSeparated;
    }

    public DesktopShareMode getDesktopShareMode(){
        return sharemode;
    }

    public String getExtConfType() {
        return extConfType;
    }

    public String getGroupUri() {
        return groupUri;
    }

    public int getP2pDataConf() {
        return p2pDataConf;
    }

    public String getPassCode() {
        return passCode;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public void setCharMan(String charMan) {
        this.charMan = charMan;
    }

    public void setCmAddr(String cmAddr) {
        this.cmAddr = cmAddr;
    }

    public void setEvvoVexRandom(String evvoVexRandom) {
        EvvoVexRandom = evvoVexRandom;
    }

    public void setConfRole(ConfRole confRole) {
        this.confRole = confRole;
    }

    public void setConfUrl(String confUrl) {
        this.confUrl = confUrl;
    }

    public void setDataConfId(String dataConfId) {
        this.dataConfId = dataConfId;
    }

    public void setDataConfUrl(String dataConfUrl) {
        this.dataConfUrl = dataConfUrl;
    }

    public void setDataRandom(String dataRandom) {
        this.dataRandom = dataRandom;
    }

    public void setDataSepreated(int isDataSeparated) {
        this.isDataSeparated = isDataSeparated;
    }

    public void setDesktopShareMode(DesktopShareMode sharemode) {this.sharemode = sharemode;}

    public void setExtConfType(String extConfType) {
        this.extConfType = extConfType;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public void setP2pDataConf(int p2pDataConf) {
        this.p2pDataConf = p2pDataConf;
    }

    public void setPassCode(String passCode) {
        this.passCode = passCode;
    }
}
