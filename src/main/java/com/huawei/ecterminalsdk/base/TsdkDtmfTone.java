/*
 * Maps DTMF keys to codes 0 to 17. Digits 0 to 9 use their own value, star and pound take 10 and
 * 11, a to d take 12 to 15, flash takes 16, and 17 marks the end.
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkDtmfTone {
    /**
     * 0
     */
    TSDK_E_DTMF_0(0),
    /**
     * 1
     */
    TSDK_E_DTMF_1(1),
    /**
     * 2
     */
    TSDK_E_DTMF_2(2),
    /**
     * 3
     */
    TSDK_E_DTMF_3(3),
    /**
     * 4
     */
    TSDK_E_DTMF_4(4),
    /**
     * 5
     */
    TSDK_E_DTMF_5(5),
    /**
     * 6
     */
    TSDK_E_DTMF_6(6),
    /**
     * 7
     */
    TSDK_E_DTMF_7(7),
    /**
     * 8
     */
    TSDK_E_DTMF_8(8),
    /**
     * 9
     */
    TSDK_E_DTMF_9(9),
    /**
     * *
     */
    TSDK_E_DTMF_STAR(10),
    /**
     * #
     */
    TSDK_E_DTMF_POUND(11),
    /**
     * a
     */
    TSDK_E_DTMF_A(12),
    /**
     * b
     */
    TSDK_E_DTMF_B(13),
    /**
     * c
     */
    TSDK_E_DTMF_C(14),
    /**
     * d
     */
    TSDK_E_DTMF_D(15),
    /**
     * flash
     */
    TSDK_E_DTMF_FLASH(16),
    /**
     * 无效
     */
    TSDK_E_BUTT(17);
    private int index;

    TsdkDtmfTone(int index) {
        this.index = index;
    }

    /**
     * Linear scan over all 18 constants: enumOf(11) returns TSDK_E_DTMF_POUND, while any value
     * outside 0 to 17, such as 18 or -1, returns null, so callers must check before use.
     */
    public static TsdkDtmfTone enumOf(int value) {
        for (TsdkDtmfTone item : TsdkDtmfTone.values()) {
            if (item.index == value) {
                return item;
            }
        }
        return null;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the code, not the name, so TSDK_E_DTMF_STAR prints as 10.
     */
    @Override
    public String toString() {
        return String.valueOf(index);
    }
}
