/*
 * Holds a seal's name and numeric ID as public fields with matching accessors. The constructor
 * assigns both through the setters, and the object keeps no other state.
 */
package net.belrerix.pki.crypto.android.bean.seal;

/**
 * 印章信息Bean
 *
 */
public class SealData {
    public int sealId; //印章ID
    public String sealName; //印章名
    /**
     * @param sealName  印章名
     * @param sealId    印章ID
     */
    public SealData(String sealName, int sealId) {
        this.setSealId(sealId);
        this.setSealName(sealName);
    }

    public int getSealId() {
        return sealId;
    }

    public String getSealName() {
        return sealName;
    }

    public void setSealId(int sealId) {
        this.sealId = sealId;
    }

    public void setSealName(String sealName) {
        this.sealName = sealName;
    }
}
