/*
 * Each constant carries an integer index, and toString returns that index as text, so string
 * building writes the number rather than the name.
 */
package object;

/**
 * Send and receive direction of a media capability. Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum MediaDirection {
    ;

    private int index;

    MediaDirection(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
