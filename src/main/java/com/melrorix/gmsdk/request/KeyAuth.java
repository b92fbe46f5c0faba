/*
 * Bundles a PIN, a key pack and a licensee ID as plain strings with getters and setters.
 */
package com.melrorix.gmsdk.request;

public class KeyAuth {
    private String pin;
    private String keyPack;
    private String licenseeId;

    public String getKeyPack() {
        return keyPack;
    }

    public String getLicenseeId() {
        return licenseeId;
    }

    public String getPin() {
        return pin;
    }

    public void setKeyPack(String keyPack) {
        this.keyPack = keyPack;
    }

    public void setLicenseeId(String licenseeId) {
        this.licenseeId = licenseeId;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * Prints every field wrapped in single quotes; a null field appears as the text null inside
     * them, e.g. pin='null'.
     */
    @Override
    public String toString() {
        return "KeyAuth{" +
                "pin='" + pin + '\'' +
                ", keyPack='" + keyPack + '\'' +
                ", licenseeId='" + licenseeId + '\'' +
                '}';
    }
}
