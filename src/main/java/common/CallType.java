/*
 * Constants carry an int index set by the constructor; toString writes that index as digits, while
 * name() still gives the constant's label.
 */
package common;

/**
 * Kind of a call (audio, video, ...). Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum CallType {
    ;

    private int index;

    CallType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
