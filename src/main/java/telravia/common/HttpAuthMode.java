/*
 * Each constant keeps the index it was declared with; toString writes it as decimal text, so index
 * 3 becomes "3", the same number getIndex returns.
 */
package telravia.common;

/**
 * Authentication mode of an HTTP request. Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum HttpAuthMode {
    ;

    private int index;

    HttpAuthMode(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
