/*
 * Pairs each constant with an int index; toString returns that index as decimal text, so
 * concatenation writes the number.
 */
package evvovex.common;

/**
 * Language of a site. Written as its number, like TupBool, when TupParser builds the XML.
 */
public enum SiteCallLanguageType {
    ;

    private int index;

    SiteCallLanguageType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
