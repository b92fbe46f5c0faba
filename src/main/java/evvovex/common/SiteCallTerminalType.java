/*
 * Pairs each constant with an int index that toString returns as decimal text.
 */
package evvovex.common;

/**
 * Kind of terminal of a site. Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum SiteCallTerminalType {
    /**
     * The constant's toString gives "-1", and that is what the XML carries for it.
     */
    CC_invalidTerminalType(-1);

    private int index;

    SiteCallTerminalType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
