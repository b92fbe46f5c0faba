/*
 * Stand-in for the CloudWalk liveness SDK: a passed run's best face (JPEG/PNG bytes) and the
 * anti-hack parameters the server checks.
 */
package cn.cloudwalk.libproject.entity;

public class LiveInfo {
    private final byte[] clipedBestFace;
    private final String hackParams;

    public LiveInfo(byte[] clipedBestFace, String hackParams) {
        this.clipedBestFace = clipedBestFace;
        this.hackParams = hackParams;
    }

    public byte[] getClipedBestFace() {
        return clipedBestFace;
    }

    public String getHackParams() {
        return hackParams;
    }
}
