/*
 * Stand-in for the SenseTime SenseID silent-liveness SDK: the frame formats it takes.
 */
package com.sensetime.senseid.sdk.liveness.silent.common.type;

public enum PixelFormat {
    NV21
}
