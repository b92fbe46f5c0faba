/*
 * Pairs a conference id with a call id, and joins a reserved conference through native code by
 * storing the call id that call returns.
 */
package mimenia;

public class TupConf {
    private int confId;

    private int callId;

    public TupConf(int confId, int callId) {
        this.confId = confId;
        this.callId = callId;
    }

    public int accessReservedConf(String param) {
        callId = tupServerConfAccessReservedConf(param);
        // Any nonzero returned id gives status 0 and a zero id gives 1; callId is overwritten
        // either way, even with 0.
        if (0 != callId) {
            return 0;
        }
        return 1;
    }

    public int getCallId() {
        return callId;
    }

    public int getConfId() {
        return confId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public void setConfId(int confId) {
        this.confId = confId;
    }

    public TupConf() {
    }

    private native int tupServerConfAccessReservedConf(String param);
}
