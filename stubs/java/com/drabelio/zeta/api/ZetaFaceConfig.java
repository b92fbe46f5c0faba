/*
 * Stand-in for the Zeta (ZOLOZ-style) face liveness SDK: the liveness run's settings.
 */
package com.drabelio.zeta.api;

import java.util.List;
import java.util.Map;

public class ZetaFaceConfig {
    public String bizId;
    public ZetaResolutionEnum imageResolution = ZetaResolutionEnum.P720;
    public float imageCompressRate = 0.8f;
    public int attemptLimits = 3;
    public int colorLivenessShowTime;
    public int timeOutSeconds = 20;
    public boolean enableAntiInjectionAttack;
    public Map<String, Object> extInfo;
    public boolean needShowBrand;
    public boolean isMotionLivenessRandom;
    public List<String> motionLivenessList;
}
