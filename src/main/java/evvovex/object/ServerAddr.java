/*
 * Holds a server host string and an int port. The address starts null and the port 0 until they
 * are set, and neither setter checks its value.
 */
package evvovex.object;

import telravia.object.BaseObject;

/**
 * Address and port of the conference server.
 */
public class ServerAddr extends BaseObject {
    private String serverAddr;
    private int serverPort;

    public String getServerAddr() {
        return serverAddr;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }
}
