/*
 * Maps a SenseID ResultCode to the int code used as an activity result.
 */
package cn.zaltalor.sdk.wiiauth.senseid;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

/**
 * The activity result SilentLivenessActivity gives for a detection's end (RESULT_OK is -1; the
 * failures are numbered from 10 so they do not meet the permission (2) and camera (3) results).
 */
public class ResultCodeMapper {

    private ResultCodeMapper() {
    }

    public static int toResultCode(ResultCode resultCode) {
        if (resultCode == ResultCode.OK) {
            return -1;
        }
        // Each non-OK code gets 10 plus its enum position; for example, ordinal 3 gives 13.
        // Reordering the library enum changes these numbers.
        return 10 + resultCode.ordinal();
    }
}
