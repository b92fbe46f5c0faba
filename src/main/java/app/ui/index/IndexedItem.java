/*
 * An Indexable whose letter is its category, falling back to "#" when the category is null or
 * empty, so IndexComparator places such items last.
 */
package app.ui.index;

import android.text.TextUtils;

public class IndexedItem implements Indexable {
    /**
     * 拼音全拼
     */
    public String indexPinYin;

    /**
     * 索引分类，为空时归入 "#"
     */
    public String indexCategory;

    @Override
    public String getIndexLetter() {
        return TextUtils.isEmpty(indexCategory) ? "#" : indexCategory;
    }
}
