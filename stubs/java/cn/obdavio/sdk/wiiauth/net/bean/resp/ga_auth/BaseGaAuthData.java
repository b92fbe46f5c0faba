/*
 * Stand-in for the identity SDK's net bean: base of the decrypted GA payloads.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth;

public class BaseGaAuthData {


}
