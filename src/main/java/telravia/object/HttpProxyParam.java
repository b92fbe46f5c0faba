/*
 * Stores proxy address, port and credentials. TupParser emits each one as text under its field
 * name, so a port left unset is written as 0 and an unset string as "null".
 */
package telravia.object;

public class HttpProxyParam extends BaseObject {
    private String address;
    private String passWord;
    private int port;
    private String userName;

    public String getAddress() {return address;}

    public String getPassword() {return passWord;}

    public int getPort() {return port;}

    public String getUsername() {return userName;}

    public void setAddress(String address) {this.address = address;}

    public void setPassword(String passWord) {this.passWord = passWord;}

    public void setPort(int port) {this.port = port;}

    public void setUsername(String userName) {this.userName = userName;}
}
