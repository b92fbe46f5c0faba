/* Stand-in for the JPush SDK (renamed pushsdk.core.client): a vendor platform token. */
package pushsdk.core.client.data.message;

public class PushMessage {
    public byte platform;
    public String token;

    @Override
    public String toString() {
        return "PlatformTokenMessage{platform=" + platform + ", token=" + token + "}";
    }
}
