/*
 * An int index is stored per constant by the constructor; getIndex returns it and toString returns
 * String.valueOf(index), not the enum name.
 */
package common;

/**
 * Reply mode to a re-INVITE without SDP. Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum ReInviteNoSdpReplyMode {
    ;

    private int index;

    ReInviteNoSdpReplyMode(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
