/*
 * Stand-in for the Zeta (ZOLOZ-style) face liveness SDK: the document capture's settings.
 */
package com.drabelio.zeta.api;

import java.util.Map;

public class ZetaDocConfig {
    public float imageCompressRate = 0.8f;
    public int captureMode;
    public String uiType;
    public int page;
    public float frameLocation;
    public Map<String, Object> extInfo;
    public boolean needShowBrand;
}
