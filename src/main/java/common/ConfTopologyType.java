/*
 * Constants hold an int index; both getIndex and toString expose it, toString as decimal text, so
 * only name() yields the constant's label.
 */
package common;

/**
 * Topology of a conference call. Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum ConfTopologyType {
    ;

    private int index;

    ConfTopologyType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
