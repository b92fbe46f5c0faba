/*
 * Stand-in for the Zeta (ZOLOZ-style) face liveness SDK: the motions a liveness run can ask for.
 */
package com.drabelio.zeta.api;

public enum ZetaMotionLivenessTypeEnum {
    Blink, HeadShake, MouthOpen, HeadMoveUp, HeadMoveDown
}
