/*
 * Extends Conf with a string conference index, an integer media type and a group URI, each read
 * and written only through its own getter and setter.
 */
package object;

public class ConfBeTransferResult extends Conf {
    private String confIndex;

    public String getConfIndex() {
        return confIndex;
    }

    public int getConfMediaType() {
        return confMediaType;
    }

    public String getGroupUri() {
        return groupUri;
    }

    public void setConfIndex(String confIndex) {
        this.confIndex = confIndex;
    }

    public void setConfMediaType(int confMediaType) {
        this.confMediaType = confMediaType;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    /**
     * Until set, confMediaType is 0 and groupUri is null.
     */
    private int confMediaType;
    private String groupUri;
}
