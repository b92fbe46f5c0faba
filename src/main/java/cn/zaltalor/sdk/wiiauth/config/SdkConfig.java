/*
 * One eagerly created instance holds the card read mode for the whole process; the setter accepts
 * any int, and readers treat only READ_NFC as NFC.
 */
package cn.zaltalor.sdk.wiiauth.config;

/**
 * How the decode screen reads the card: through the BLE reader (the default) or the phone's NFC.
 */
public class SdkConfig {

    public static final int READ_BLE = 0;
    public static final int READ_NFC = 1;

    private static final SdkConfig INSTANCE = new SdkConfig();

    private int readMode = READ_BLE;

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public int getReadMode() {
        return readMode;
    }

    public void setReadMode(int readMode) {
        this.readMode = readMode;
    }
}
