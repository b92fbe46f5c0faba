/*
 * Constants hold an int index fixed at declaration; toString turns it into decimal text, so
 * writing a constant writes its number.
 */
package common;

/**
 * Send and receive direction of a media stream. Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum MediaSendMode {
    ;

    private int index;

    MediaSendMode(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
