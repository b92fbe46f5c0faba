/*
 * Stand-in for the NBZxing scan library (com.ailiwean, JitPack only, not served): the flashlight
 * view a scan view may provide.
 */
package com.ailiwean.core.view;

public interface ScanLightViewCallBack {
}
