/*
 * Wraps one string as an Indexable whose letter is the string itself, with value equality so that
 * equal strings count as duplicates in hashed collections.
 */
package app.ui.index;

import java.util.Objects;

public class StringIndexItem implements Indexable {
    public final String value;

    public StringIndexItem(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StringIndexItem)) return false;
        StringIndexItem item = (StringIndexItem) o;
        return Objects.equals(value, item.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

    @Override
    public String getIndexLetter() {
        // A null value gives the empty letter, which IndexComparator sorts before every other
        // letter.
        return value == null ? "" : value;
    }
}
