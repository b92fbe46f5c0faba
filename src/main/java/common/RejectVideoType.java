/*
 * CALL_D_REJECTVIDEOTYPE_BUTT holds -1, so its toString yields "-1"; every constant's toString is
 * its index as decimal text, never its name.
 */
package common;

/**
 * How a video request of the remote side is rejected. Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum RejectVideoType {
    CALL_D_REJECTVIDEOTYPE_BUTT(-1);

    private int index;

    RejectVideoType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
