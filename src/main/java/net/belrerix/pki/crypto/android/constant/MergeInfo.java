package net.belrerix.pki.crypto.android.constant;

/**
 * 多签名信息实体类
 */
public class MergeInfo {
    /**
     * 序号
     */
    public Integer index;
    /**
     * Total; like index, it is boxed and stays null until set, so callers must check it before
     * unboxing.
     */
    public Integer sum;

    /**
     * @return 序号
     */
    public Integer getIndex() {
        return index;
    }

    /**
     * @return 总和
     */
    public Integer getSum() {
        return sum;
    }

    /**
     * 序号
     *
     * @param index 序号
     */
    public void setIndex(Integer index) {
        this.index = index;
    }

    /**
     * 总和
     *
     * @param sum 总和
     */
    public void setSum(Integer sum) {
        this.sum = sum;
    }
}
