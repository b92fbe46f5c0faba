/*
 * Enum whose constants each carry an int index; getIndex returns it and toString returns it as
 * decimal text, not the constant name.
 */
package common;

/**
 * Authorization type of an incoming session. Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum AuthType {
    ;

    private int index;

    AuthType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
