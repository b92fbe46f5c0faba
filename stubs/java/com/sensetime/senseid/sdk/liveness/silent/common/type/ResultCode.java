/*
 * Stand-in for the SenseTime SenseID silent-liveness SDK: how a detection ends.
 */
package com.sensetime.senseid.sdk.liveness.silent.common.type;

public enum ResultCode {
    OK,
    STID_E_LICENSE_INVALID,
    STID_E_MODEL_INVALID,
    STID_E_NOFACE_DETECTED,
    STID_E_TIMEOUT,
    STID_E_CALL_API_IN_WRONG_STATE
}
