/*
 * Pairs each constant with an int index; toString returns that index as decimal text, so string
 * concatenation writes the number.
 */
package evvovex.common;

/**
 * Kind of a conference of the conference-control module. Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum ConfType {
    ;

    private int index;

    ConfType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
