/*
 * Stand-in for the identity SDK's net bean: the GA service's authentication result (authRes 0 =
 * passed, else the failing code; resStr one digit per check, '0' = passed).
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth;

public class GaAuthRequestAuthResp extends BaseGaAuthData {

    public int authRes;
    public String resStr;

    public int getAuthRes() {
        return authRes;
    }

    public String getResStr() {
        return resStr;
    }
}
