/*
 * Pairs each constant with an int index, and toString returns that index as decimal text, so
 * concatenating a constant writes its number. getByIndex maps a number back to a constant by
 * scanning the constants.
 */
package evvovex.common;

/**
 * How the attendee list of a conference changed. Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum AttendeeUpdateType {
    ;

    private int index;

    AttendeeUpdateType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The constant of this number, null for an unknown number.
     */
    public static AttendeeUpdateType getByIndex(int index) {
        // A linear scan over values() in declaration order, so if two constants shared an index,
        // the first declared one would win.
        for (AttendeeUpdateType value : values()) {
            if (value.index == index) {
                return value;
            }
        }
        return null;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
