/*
 * Carries a user name, password and auth mode for a request. TupParser names tags after the fields
 * (userName, passWord, mode), not after the accessors.
 */
package telravia.object;

import telravia.common.HttpAuthMode;

public class HttpAuthInfo extends BaseObject {
    private String userName;
    private String passWord;
    /**
     * Public, so it can be set directly as well as through setMode.
     */
    public HttpAuthMode mode;

    public HttpAuthMode getMode() {return mode;}

    public String getPassword() {return passWord;}

    public String getUsername() {return userName;}

    public void setMode(HttpAuthMode mode) {this.mode = mode;}

    public void setPassword (String passWord) {this.passWord = passWord;}

    public void setUsername (String userName) {this.userName = userName;}
}
