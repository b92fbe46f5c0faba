/* Stand-in for the JPush SDK (renamed pushsdk.core.client): answer of a tag operation. */
package pushsdk.core.client.data.message;

import java.util.Arrays;

public class TagMessage {
    private final int code;
    private final int action;
    private final String[] tags;

    public TagMessage(int code, int action, String[] tags) {
        this.code = code;
        this.action = action;
        this.tags = tags == null ? new String[0] : tags;
    }

    public int getCode() {
        return code;
    }

    /** The sequence number the operation was sent with. */
    public int getAction() {
        return action;
    }

    public String[] getTags() {
        return tags;
    }

    @Override
    public String toString() {
        return "TagMessage{code=" + code + ", action=" + action + ", tags=" + Arrays.toString(tags) + "}";
    }
}
