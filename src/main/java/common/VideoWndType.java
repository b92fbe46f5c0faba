/*
 * Constants carry an int index from their declaration; getIndex returns it, and toString formats
 * it in decimal instead of the constant name.
 */
package common;

/**
 * Kind of a video window (local, remote, data). Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum VideoWndType {
    ;

    private int index;

    VideoWndType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
