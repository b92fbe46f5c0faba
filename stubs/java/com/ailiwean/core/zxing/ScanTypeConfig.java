/*
 * Stand-in for the NBZxing scan library (com.ailiwean, JitPack only, not served): which codes the
 * scan view looks for.
 */
package com.ailiwean.core.zxing;

import com.ailiwean.core.zxing.core.DecodeHintType;

import java.util.Map;

public enum ScanTypeConfig {
    HIGH_FREQUENCY, ONE_DIMENSION, TWO_DIMENSION;

    /** The decode hints of this type. */
    public Map<DecodeHintType, Object> getHints() {
        switch (this) {
            case ONE_DIMENSION:
                return QRTypeConfig.ONE_DIMENSION_HINT_MAP;
            case TWO_DIMENSION:
                return QRTypeConfig.TWO_DIMENSION_HINT_MAP;
            default:
                return QRTypeConfig.HIGH_FREQUENCY_HINT_MAP;
        }
    }
}
