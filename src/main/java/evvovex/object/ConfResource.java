/*
 * Plain holder for the three strings of a conference-resource request. Every field starts null,
 * and the setters store values exactly as given with no checks, so readers must handle null or
 * empty values themselves.
 */
package evvovex.object;

import telravia.object.BaseObject;

/**
 * A request for a conference resource: its URL, the random of the join and the request body.
 */
public class ConfResource extends BaseObject {
    private String confURL;
    private String random;
    private String reqbody;

    public String getConfURL() {
        return confURL;
    }

    public void setConfURL(String confURL) {
        this.confURL = confURL;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getReqbody() {
        return reqbody;
    }

    public void setReqbody(String reqbody) {
        this.reqbody = reqbody;
    }
}
