/*
 * Groups the connection settings for a synchronous request: two timeouts plus nested TLS, proxy
 * and cipher settings. Each nested object becomes a child element under its field name when
 * TupParser serializes it.
 */
package telravia.object;

public class HttpConfigParam extends BaseObject{
    /**
     * Timeout units are not set here; the values go through unchanged as req_timeout and
     * tcp_timeout.
     */
    private int req_timeout;
    private int tcp_timeout;
    private HttpTlsParam tlsParam;
    private HttpProxyParam proxyParam;
    private HttpCipherList cipherList;

    public HttpCipherList getCipherList() {return cipherList;}

    public HttpProxyParam getProxyParam() {return proxyParam;}

    public int getReqTimeout() {return req_timeout;}

    public int getTcpTimeout() {return tcp_timeout;}

    public HttpTlsParam getTlsParam() {return tlsParam;}

    public void setCipherList(HttpCipherList cipherList) {this.cipherList = cipherList;}

    public void setProxyParam(HttpProxyParam proxyParam) {this.proxyParam = proxyParam;}

    public void setReqTimeout(int req_timeout) {this.req_timeout = req_timeout;}

    public void setTcpTimeout(int tcp_timeout) {this.tcp_timeout = tcp_timeout;}

    public void setTlsParam(HttpTlsParam tlsParam) {this.tlsParam = tlsParam;}
}
