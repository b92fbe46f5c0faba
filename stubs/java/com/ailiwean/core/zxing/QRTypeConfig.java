/*
 * Stand-in for the NBZxing scan library (com.ailiwean, JitPack only, not served): the decode hints
 * of each scan type (the formats each one allows).
 */
package com.ailiwean.core.zxing;

import com.ailiwean.core.zxing.core.BarcodeFormat;
import com.ailiwean.core.zxing.core.DecodeHintType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class QRTypeConfig {

    private static final List<BarcodeFormat> ONE_DIMENSION = Arrays.asList(
            BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
            BarcodeFormat.EAN_8, BarcodeFormat.EAN_13, BarcodeFormat.ITF, BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);
    private static final List<BarcodeFormat> TWO_DIMENSION = Arrays.asList(
            BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC, BarcodeFormat.PDF_417);

    public static final Map<DecodeHintType, Object> ONE_DIMENSION_HINT_MAP = hints(ONE_DIMENSION);
    public static final Map<DecodeHintType, Object> TWO_DIMENSION_HINT_MAP = hints(TWO_DIMENSION);
    public static final Map<DecodeHintType, Object> HIGH_FREQUENCY_HINT_MAP;

    static {
        List<BarcodeFormat> all = new ArrayList<>(TWO_DIMENSION);
        all.addAll(ONE_DIMENSION);
        HIGH_FREQUENCY_HINT_MAP = hints(all);
    }

    private QRTypeConfig() {
    }

    private static Map<DecodeHintType, Object> hints(List<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return hints;
    }
}
