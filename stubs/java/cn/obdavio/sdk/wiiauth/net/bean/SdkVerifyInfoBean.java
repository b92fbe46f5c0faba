/*
 * Stand-in for the identity SDK's net bean: the SDK verification block sent with each request (no fields are set by the app).
 */
package cn.obdavio.sdk.wiiauth.net.bean;

public class SdkVerifyInfoBean {


}
