/*
 * Carries three certificate version strings, for the CA, client and GM certificates. They are set
 * and read through plain accessors with no validation, so any of them may stay null.
 */
package com.huawei.ecterminalsdk.base;

import java.util.Optional;

public class TsdkCertVersionResult {
    private String caCertVersion;
    private String clientCertVersion;
    private String gmCertVersion;

    public String getCaCertVersion() {
        return caCertVersion;
    }

    public String getClientCertVersion() {
        return clientCertVersion;
    }

    public String getGmCertVersion() {
        return gmCertVersion;
    }

    public void setCaCertVersion(String caCertVersion) {
        this.caCertVersion = caCertVersion;
    }

    public void setClientCertVersion(String clientCertVersion) {
        this.clientCertVersion = clientCertVersion;
    }

    public void setGmCertVersion(String gmCertVersion) {
        this.gmCertVersion = gmCertVersion;
    }

    @Override
    public String toString() {
        // Optional.ofNullable with orElse turns a null field into the text null, so an instance
        // with nothing set prints all three versions as null.
        return "TsdkCertVersionResult{"
            + "caCertVersion=" + Optional.ofNullable(caCertVersion).orElse("null")
            + ", clientCertVersion=" + Optional.ofNullable(clientCertVersion).orElse("null")
            + ", gmCertVersion=" + Optional.ofNullable(gmCertVersion).orElse("null") + '}';
    }
}
