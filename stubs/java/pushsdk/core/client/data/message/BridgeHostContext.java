/* Stand-in for the JPush SDK (renamed pushsdk.core.client): answer of the mobile number setting. */
package pushsdk.core.client.data.message;

public class BridgeHostContext {
    private final int code;
    private final int action;
    private final String mobileNumber;

    public BridgeHostContext(int code, int action, String mobileNumber) {
        this.code = code;
        this.action = action;
        this.mobileNumber = mobileNumber;
    }

    public int getCode() {
        return code;
    }

    public int getAction() {
        return action;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    @Override
    public String toString() {
        return "MobileNumberMessage{code=" + code + ", action=" + action + ", mobileNumber=" + mobileNumber + "}";
    }
}
