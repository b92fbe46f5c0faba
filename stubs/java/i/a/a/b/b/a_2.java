/* Stand-in for the JPush SDK (obfuscated as i.a.a): the push service settings (host, port, report url). Kept only. */
package i.a.a.b.b;

public class a_2 {
    public String host;
    public int port;
    public String reportUrl;

    public a_2 j(String host) {
        this.host = host;
        return this;
    }

    public a_2 k(int port) {
        this.port = port;
        return this;
    }

    public a_2 l(String reportUrl) {
        this.reportUrl = reportUrl;
        return this;
    }
}
