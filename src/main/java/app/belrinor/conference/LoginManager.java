/*
 * Keeps the session details of one login, such as user info, account, token, server and status
 * text, and reports SDK login events to a single registered listener. `handleForceLogout` marks
 * the session as ended. It then logs out through the SDK, which clears the stored fields on
 * success, turns the reason code into a message and notifies the listener.
 * `handleLogoutFirstChangePwd` only forwards the SDK result code to the listener.
 */
package app.belrinor.conference;

import com.huawei.ecterminalsdk.base.TsdkForceLogoutInfo;
import com.huawei.ecterminalsdk.base.TsdkUserInfoParam;
import com.huawei.ecterminalsdk.models.TsdkCommonResult;
import com.huawei.ecterminalsdk.models.TsdkManager;

import app.common.util.res.ResourceStrings;
import app.belrinor.ConfStringRes;
import conf.event.LoginEvent;
import app.cloudlink.notify.LoginListener;
import app.util.LogUtil;

public class LoginManager {
    public static final String TAG = "g";
    public static LoginManager instance;
    public LoginListener listener;
    public String statusMessage = "";
    /**
     * Only `handleForceLogout` sets this to true, and nothing here sets it back.
     */
    public boolean loggedOut = false;
    public TsdkUserInfoParam userInfo;
    public String accountName;
    public String sessionToken;
    public String pendingPassword;
    public String serverAddress;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * `logout` runs before the listener is told, so the listener already sees cleared session
     * fields when the SDK logout succeeded.
     */
    public void handleForceLogout(TsdkForceLogoutInfo forceLogoutInfo) {
        LogUtil.logTagged(TAG, "handleForceLogout");
        loggedOut = true;
        logout();
        int reason = forceLogoutInfo.getReason();
        String reasonMessage = "";
        // reason codes 0..2 map to their messages, any other code gives an empty message
        switch (reason) {
            case 0:
                reasonMessage = ResourceStrings.getString(ConfStringRes.logoutByServer);
                break;
            case 1:
                reasonMessage = ResourceStrings.getString(ConfStringRes.logoutByPeer);
                break;
            case 2:
                reasonMessage = ResourceStrings.getString(ConfStringRes.logoutOtherLogin);
                break;
            default:
                break;
        }
        // With no listener registered the event is dropped. The result passed is always 0,
        // whatever `logout` returned.
        if (this.listener != null) {
            this.listener.onLoginEvent(LoginEvent.LOGOUT, 0, reasonMessage);
        }

    }

    public void handleLogoutFirstChangePwd(TsdkCommonResult sdkCommonResult) {
        LogUtil.logTagged(TAG, "handleLogoutFirstChangePwd");
        if (this.listener != null) {
            this.listener.onLoginEvent(LoginEvent.FIRST_CHANGE_PWD, sdkCommonResult.result, "first login change password");
        }
    }

    /**
     * Returns 0 without contacting anything when the SDK manager is absent, so a 0 does not prove
     * that a logout took place.
     */
    public int logout() {
        int result = 0;
        if (TsdkManager.getInstance() == null) {
            return result;
        }

        result = TsdkManager.getInstance().getLoginManager().logout();
        // A nonzero SDK result leaves every session field as it was. Success sets `statusMessage`
        // to null, not back to its initial empty string, so readers must handle null.
        if (result != 0) {
            LogUtil.logTagged(TAG, "logout is failed, ret " + result);
        } else {
            this.userInfo = null;
            this.statusMessage = null;
            this.serverAddress = null;
            this.accountName = null;
            this.sessionToken = null;
            this.pendingPassword = null;
        }
        return result;
    }
}
