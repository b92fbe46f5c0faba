/*
 * Signs data with a caller-supplied Base64 key by importing it into the pseudo device under a
 * fixed label and signing through a Signature context; the key pair and context handles are freed
 * whether signing succeeds or throws.
 */
package net.belrerix.pki.device.util;

import android.util.Base64;

import net.belrerix.pki.Device;
import net.belrerix.pki.KeyPair;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.Signature;

/**
 * SM2签名方法
 *
 */

public class Sm2Signer {
    //使用Base64编码字符串keyBase64完成待签名文本的SM2签名数据
    public static byte[] signWithTempKey(String keyBase64, byte[] contants) throws PkiException {
        KeyPair keyPair = null;
        Signature sigContext = null;
        try {
            byte[] key = Base64.decode(keyBase64, Base64.NO_WRAP);
            Device pseudoDevice = Device.getPseudoDevice();
            keyPair = pseudoDevice.getKeyPair("TEMP_SM2_KEY_LABEL#S");//获取该访问标签对应的公私钥对
            // Any pair already stored under the label is deleted first, so the signature is made
            // with the key just passed in.
            if (keyPair != null) {//key存在,先删除，再重新导入
                pseudoDevice.deleteKeyPair("TEMP_SM2_KEY_LABEL#S");//按标签删除公私钥对
                FreeUtils.free(keyPair);//释放keyPair
            }
            keyPair = pseudoDevice.importKeyPair(2, "TEMP_SM2_KEY_LABEL", key);//导入SM2公私钥
            sigContext = new Signature(25, keyPair);//初始化签名上下文
            sigContext.update(contants);//输入待签名文本
            return sigContext.sign();//获取签名结果
        } catch (Throwable e) {
            throw e;
        } finally {
            FreeUtils.free(keyPair);
            FreeUtils.free(sigContext);
        }
    }
}
