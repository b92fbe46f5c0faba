/*
 * Stand-in for the NBZxing scan library (com.ailiwean, JitPack only, not served), which carries
 * ZXing's core under its own package: the code formats, named as ZXing names them.
 */
package com.ailiwean.core.zxing.core;

public enum BarcodeFormat {
    AZTEC, CODABAR, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8, EAN_13, ITF, MAXICODE, PDF_417,
    QR_CODE, RSS_14, RSS_EXPANDED, UPC_A, UPC_E, UPC_EAN_EXTENSION
}
