/*
 * Each constant stores the int index given at its declaration; toString returns String.valueOf of
 * it in place of Enum's usual name.
 */
package common;

/**
 * Role of a conference member. Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum ConfRole {
    ;

    private int index;

    ConfRole(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
