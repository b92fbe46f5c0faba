/*
 * Checks that Signature delegates to an ICertReqSignHash. With SHA256WITHRSA, sign() hands the
 * signer the SHA-256 of the updated bytes. With RSASSA_PKCS1_V1_5, signHash passes the given hash
 * through unchanged. Either way the signer's bytes are returned as the signature.
 */
package net.belrerix.pki;

import static org.junit.Assert.assertArrayEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignatureTest {

    @BeforeClass
    public static void nativeLibrary() {
        // Points the library at the built native file when it exists, as the other tests in this
        // package do.
        File lib = new File("target/native/libBelrerixJCrypto.so");
        if (lib.isFile()) {
            System.setProperty("net.belrerix.pki.jnipath", lib.getAbsolutePath());
        }
    }

    /** answers { 1, 2 } and keeps the hash it was given */
    static final class CertReqSigner implements ICertReqSignHash {
        /**
         * The hash from the most recent sign call, read back by the test.
         */
        byte[] hash;

        @Override public byte[] ComputeSM2Z(int algo) { return new byte[0]; }

        @Override
        public byte[] sign(int algo, Object param, byte[] hash) {
            this.hash = hash;
            return new byte[]{1, 2};
        }
    }

    @Test
    public void certReqSignerSignsTheHashOfTheUpdatedData() throws Exception {
        CertReqSigner signer = new CertReqSigner();
        // The null third argument is the algorithm parameter, passed on to sign as its param.
        Signature sign = new Signature(signer, Signature.SHA256WITHRSA, null);
        sign.update("abc".getBytes("US-ASCII"));
        assertArrayEquals(new byte[]{1, 2}, sign.sign());
        // The signer received the digest that MessageDigest computes for the same bytes.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("abc".getBytes("US-ASCII")), signer.hash);

        byte[] hash = new byte[32];
        assertArrayEquals(new byte[]{1, 2}, new Signature(signer, Signature.RSASSA_PKCS1_V1_5, null).signHash(hash));
        // In this mode the signer receives exactly the hash handed to signHash.
        assertArrayEquals(hash, signer.hash);
    }
}
