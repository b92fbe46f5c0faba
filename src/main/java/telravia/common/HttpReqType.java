/*
 * toString returns the declared index as decimal digits, the same number getIndex gives, so index
 * 1 prints "1".
 */
package telravia.common;

/**
 * Method of an HTTP request. Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum HttpReqType {
    ;

    private int index;

    HttpReqType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
