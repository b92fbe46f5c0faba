/* Stand-in for the JPush SDK (renamed pushsdk.core.client): answer of an alias operation. */
package pushsdk.core.client.data.message;

public class AliasMessage {
    private final int code;
    private final int action;
    private final String alias;

    public AliasMessage(int code, int action, String alias) {
        this.code = code;
        this.action = action;
        this.alias = alias;
    }

    public int getCode() {
        return code;
    }

    /** The sequence number the operation was sent with. */
    public int getAction() {
        return action;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return "AliasMessage{code=" + code + ", action=" + action + ", alias=" + alias + "}";
    }
}
