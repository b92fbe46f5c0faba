/*
 * Top-level container for one synchronous send, passed whole to the native send call. It pairs
 * connection settings with request settings, which TupParser emits as stConfigParams and
 * stReqParams elements.
 */
package telravia.object;

/**
 * When passed to TupParser.parseToString, this produces
 * <tupEvvoVex><HttpSynSend>…</HttpSynSend></tupEvvoVex>.
 */
public class HttpSynSend extends BaseObject{
    private HttpConfigParam stConfigParams;
    private HttpReqParam stReqParams;

    public HttpConfigParam getStConfigParams() {return stConfigParams;}

    public HttpReqParam getStReqParams() {return stReqParams;}

    public void setStConfigParams(HttpConfigParam stConfigParams) {this.stConfigParams = stConfigParams;}

    public void setStReqParams(HttpReqParam stReqParams) {this.stReqParams = stReqParams;}
}
