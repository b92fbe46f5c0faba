/*
 * Stand-in for the Zeta (ZOLOZ-style) face liveness SDK: the capture resolutions, found by name.
 */
package com.drabelio.zeta.api;

public enum ZetaResolutionEnum {
    P480, P720, P1080;

    /** The resolution of that name (any case), or null. */
    public static ZetaResolutionEnum getEnum(String name) {
        for (ZetaResolutionEnum value : values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return null;
    }
}
