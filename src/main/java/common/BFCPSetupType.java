/*
 * Each constant keeps an int index; toString prints that number instead of the name, so BUT,
 * holding -1, prints "-1".
 */
package common;

/**
 * BFCP setup role of a call. Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum BFCPSetupType {
    BUT(-1);

    private int index;

    BFCPSetupType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
