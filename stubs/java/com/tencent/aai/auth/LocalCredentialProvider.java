/* Stand-in for the Tencent ASR SDK (com.tencent.aai). Called members only. */
package com.tencent.aai.auth;

public class LocalCredentialProvider {
    public final String secretKey;

    public LocalCredentialProvider(String secretKey) {
        this.secretKey = secretKey;
    }
}
