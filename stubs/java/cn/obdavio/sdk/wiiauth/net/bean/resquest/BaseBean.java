/*
 * Stand-in for the identity SDK's net bean: base of every request body.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest;

public class BaseBean {


}
