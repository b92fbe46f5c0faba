/*
 * Pairs each constant with an int index; toString returns that index as decimal text, so
 * concatenation writes the number.
 */
package evvovex.object;

/**
 * Kind of an attendee. Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum AttendeeType {
    ;

    private int index;

    AttendeeType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
