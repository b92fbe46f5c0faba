/*
 * Stand-in for the NBZxing scan library (com.ailiwean, JitPack only, not served): the view that
 * marks a found code, which a scan view may provide.
 */
package com.ailiwean.core.view;

public interface ScanLocViewCallBack {
}
