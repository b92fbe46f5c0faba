package common;

/**
 * BFCP transport type. Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum TransferType {
    /**
     * Each constant stores an int index; toString gives that number as text, so BUT, declared with
     * -1, is written "-1".
     */
    BUT(-1);

    private int index;

    TransferType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
