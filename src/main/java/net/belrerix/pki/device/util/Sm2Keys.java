/*
 * Encodes an SM2 public key as Base64 of its fixed-width X and Y coordinates. Also imports raw
 * public key bytes through a temporary pseudo device that is freed afterwards.
 */
package net.belrerix.pki.device.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import net.belrerix.pki.Device;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.PublicKey;

public class Sm2Keys {
    public static String encodeSm2PublicKey(PublicKey publicKey) throws PkiException {

        if (!publicKey.isSM2()) {
            throw new PkiException("仅支持SM2公钥");
        }

        List<byte[]> l = Arrays.asList(publicKey.getX().toByteArray(), publicKey.getY().toByteArray());
        ByteArrayOutputStream os = null;

        try {

            os = new ByteArrayOutputStream();
            for (byte[] ba : l) {
                // Pads each coordinate with leading zeros to 32 bytes, not counting BigInteger's
                // leading zero sign byte. A 33-byte array starting with 0 gets no padding, and a
                // 31-byte array gets one zero byte.
                for (int i = ba.length - (ba[0] == 0 ? 1 : 0); i < 32; i++) os.write(0);
                if (ba[0] == 0) {
                    // drop the leading zero byte
                    os.write(ba, 1, ba.length - 1);
                } else {
                    os.write(ba, 0, ba.length);
                }
            }

            return Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP);

        } finally {
            IoUtils.closeQuietly(os);
        }
    }

    public static PublicKey importPublicKey(byte[] publicKeyContent ) {
        Device pseudoDevice = null;
        try {
            pseudoDevice = Device.getPseudoDevice();
            return pseudoDevice.importPublicKey(publicKeyContent);
        } finally {
            FreeUtils.free(pseudoDevice);
        }
    }
}
