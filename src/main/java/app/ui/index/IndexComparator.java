/*
 * Orders Indexable items by their index letter for indexed lists, and treats a null item like one
 * with an empty letter.
 */
package app.ui.index;

import java.util.Comparator;

/**
 * 索引排序: 空索引最前，"\u2191" 在前，"#" 在后，其余按字符串排序
 */
public class IndexComparator<T extends Indexable> implements Comparator<T> {
    @Override
    public int compare(T o1, T o2) {
        String index1 = o1 == null ? null : o1.getIndexLetter();
        String index2 = o2 == null ? null : o2.getIndexLetter();

        if (index1 == null || index1.length() == 0) {
            return (index2 == null || index2.length() == 0) ? 0 : -1;
        }
        if (index2 == null || index2.length() == 0) {
            return 1;
        }

        if (index1.equals(index2)) {
            return 0;
        }
        if ("#".equals(index2) || "\u2191".equals(index1)) {
            return -1;
        }
        if ("#".equals(index1) || "\u2191".equals(index2)) {
            return 1;
        }
        // Any other pair is compared by String.compareTo, which goes by UTF-16 code units, so "B"
        // sorts before "a".
        return index1.compareTo(index2);
    }
}
