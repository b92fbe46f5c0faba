/*
 * Every constant wraps an int index passed to the constructor; toString yields that index as text,
 * never the constant's declared name.
 */
package common;

/**
 * Desktop sharing mode of a data conference. Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum DesktopShareMode {
    ;

    private int index;

    DesktopShareMode(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
