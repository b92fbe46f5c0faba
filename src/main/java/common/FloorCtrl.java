/*
 * Each constant carries an int index, and toString gives it as digits; BUT is declared with -1, so
 * it prints "-1".
 */
package common;

/**
 * BFCP floor control mode. Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum FloorCtrl {
    BUT(-1);

    private int index;

    FloorCtrl(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
