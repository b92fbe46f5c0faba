/* Stand-in for the JPush SDK (renamed pushsdk.core.client): an app-defined (custom) message. */
package pushsdk.core.client.data.message;

public class CustomMessage {
    public String msgId;
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{msgId=" + msgId + ", message=" + message + ", extra=" + extra + "}";
    }
}
