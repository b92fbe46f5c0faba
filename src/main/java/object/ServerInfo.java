/*
 * Read-only holder of one server's IP string and port number; the class itself offers only
 * getters.
 */
package object;

/**
 * Address and port of one server of the SIP white list.
 */
public class ServerInfo {
    private String serverIp;
    private int serverPort;

    public String getServerIp() {
        return serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }
}
