/*
 * Supplies a password fixed at construction and checks it against a device key.
 */
package net.belrerix.pki.device;

import android.text.TextUtils;

import net.belrerix.pki.GeneralDevice;
import net.belrerix.pki.IVerifyPwd;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.device.util.PkiLog;

public class PasswordVerifier implements IVerifyPwd {
    private String pwd = null;

    public PasswordVerifier(String pwd){
        this.pwd = pwd;
    }

    @Override
    public String getPwd() throws PkiException {
        return this.pwd;
    }

    @Override
    public int verifyPwd(GeneralDevice device, int keyId, String keyName) throws PkiException {
        // Returns 1 only when the device accepts the password for keyId; a null or empty password,
        // a rejection or any exception all give 0.
        try{
            if(TextUtils.isEmpty(pwd)) return 0;
            boolean result = device.verifyPwd(keyId,pwd);
            if(result) return 1;
            return 0;
        }catch (Exception ex){
            ex.printStackTrace();
            PkiLog.logError("KeyXVerifyPwd",ex);
            return 0;
        }
    }
}
