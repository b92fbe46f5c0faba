/*
 * Pairs each constant with an int index, and toString returns it as decimal text. getByIndex maps
 * a received number back to its constant.
 */
package evvovex.common;

/**
 * Why a conference was released. Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum ReleaseType {
    ;

    private int index;

    ReleaseType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The constant of this number, null for an unknown number.
     */
    public static ReleaseType getByIndex(int index) {
        // A linear scan in declaration order, so with duplicate indexes the first declared
        // constant wins.
        for (ReleaseType value : values()) {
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
