/*
 * Stand-in for the NBZxing scan library (com.ailiwean, JitPack only, not served), which carries
 * ZXing's core under its own package: the decode hints the scan view uses.
 */
package com.ailiwean.core.zxing.core;

public enum DecodeHintType {
    POSSIBLE_FORMATS, TRY_HARDER
}
