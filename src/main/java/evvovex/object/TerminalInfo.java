/*
 * Carries the description of one terminal: its numbers, codes, identifier, URI, IP address,
 * language, terminal type, bandwidth and a list of CC_E164NUM entries. Each string has a separate
 * int length field, and telcount sits beside telNum. Setters assign only their own field, so no
 * length or count is ever computed from the data, and the caller must keep each pair consistent.
 * The constructor starts telNum as an empty list instead of null, while the other object fields
 * start as null except TerminalType.
 */
package evvovex.object;

import evvovex.common.SiteCallLanguageType;
import evvovex.common.SiteCallTerminalType;
import telravia.object.BaseObject;

import java.util.ArrayList;
import java.util.List;

public class TerminalInfo extends BaseObject {
    private SiteCallLanguageType LanguageType;
    private String URI;
    private String internationCode;
    private int internationCodeLen;
    private String nationCode;
    private int nationCodeLen;
    private int numberLen;
    private String pucNumber;
    private String terminalID;
    /**
     * Length fields such as this one and URILen start at 0 and are not updated when the matching
     * string changes. For example, setTerminalID with a 6-character id leaves this at 0 until
     * setTerminalIDLength(6) is called.
     */
    private int terminalIDLength = 0;
    private IPAddr terminalIPAddr;
    private int URILen = 0;
    /**
     * Starts at CC_invalidTerminalType rather than null, so getTerminalType returns a value even
     * before setTerminalType runs.
     */
    private SiteCallTerminalType TerminalType =SiteCallTerminalType.CC_invalidTerminalType;//终端设备的类型
    private int udwSiteBandwidth = 0;//现场带宽
    private int telcount;
    /**
     * This field is public and is also replaced wholesale by setTelNum, so code can reach the list
     * both ways.
     */
    public List<CC_E164NUM> telNum;
    public TerminalInfo(){
        numberLen = 0;
        internationCodeLen = 0;
        nationCodeLen=0;
        telcount = 0;
        this.telNum = new ArrayList<>(0);
    }

    public String getInternationCode() {
        return this.internationCode;
    }

    public int getInternationCodeLen() {
        return this.internationCodeLen;
    }

    public SiteCallLanguageType getLanguageType() {
        return this.LanguageType;
    }

    public String getNationCode() {
        return this.nationCode;
    }

    public int getNationCodeLen() {
        return this.nationCodeLen;
    }

    public int getNumberLen() {
        return this.numberLen;
    }

    public String getPucNumber() {
        return this.pucNumber;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object's telNum but leaves
     * telcount as it was.
     */
    public List<CC_E164NUM> getTelNum() {
        return this.telNum;
    }

    public int getTelcount() {
        return this.telcount;
    }

    public String getTerminalID() {
        return this.terminalID;
    }

    public int getTerminalIDLength() {
        return this.terminalIDLength;
    }

    public IPAddr getTerminalIPAddr() {
        return this.terminalIPAddr;
    }

    public SiteCallTerminalType getTerminalType() {
        return this.TerminalType;
    }

    public String getURI() {
        return this.URI;
    }

    public int getURILen() {
        return this.URILen;
    }

    public int getUdwSiteBandwidth() {
        return this.udwSiteBandwidth;
    }

    public void setInternationCode(String internationCode) {
        this.internationCode = internationCode;
    }

    public void setInternationCodeLen(int internationCodeLen) {
        this.internationCodeLen = internationCodeLen;
    }

    public void setLanguageType(SiteCallLanguageType languageType) {
        this.LanguageType = languageType;
    }

    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    public void setNationCodeLen(int nationCodeLen) {
        this.nationCodeLen = nationCodeLen;
    }

    public void setNumberLen(int numberLen) {
        this.numberLen = numberLen;
    }

    public void setPucNumber(String pucNumber) {
        this.pucNumber = pucNumber;
    }

    /**
     * Keeps the given reference, which may be null. A later getTelNum then returns null instead of
     * the empty list from the constructor.
     */
    public void setTelNum(List<CC_E164NUM> list) {
        this.telNum = list;
    }

    public void setTelcount(int telcount) {
        this.telcount = telcount;
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public void setTerminalIDLength(int terminalIDLength) {
        this.terminalIDLength = terminalIDLength;
    }

    public void setTerminalIPAddr(IPAddr iPAddr) {
        this.terminalIPAddr = iPAddr;
    }

    public void setTerminalType(SiteCallTerminalType siteCallTerminalType) {
        this.TerminalType = siteCallTerminalType;
    }

    public void setURI(String uri) {
        this.URI = uri;
    }

    public void setURILen(int uriLen) {
        this.URILen = uriLen;
    }

    public void setUdwSiteBandwidth(int udwSiteBandwidth) {
        this.udwSiteBandwidth = udwSiteBandwidth;
    }

}
