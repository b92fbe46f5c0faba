package app.ui.index;

/**
 * 可索引接口Indexable.
 */
public interface Indexable {
    /**
     * 获取索引分类.
     *
     * @return 索引分类
     */
    String getIndexLetter();
}
