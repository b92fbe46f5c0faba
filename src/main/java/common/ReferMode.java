/*
 * Each constant keeps the int index given in its declaration; toString is overridden to print that
 * index, so name() remains the label.
 */
package common;

/**
 * Transfer (REFER) mode of the SIP configuration. Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum ReferMode {
    ;

    private int index;

    ReferMode(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
