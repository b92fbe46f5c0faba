/*
 * Stand-in for the BLE ID-card reader (badge) SDK: the identity data read from the card (UTF-8 "name|idNum|startDate|endDate").
 */
package app.sdk.cloud.badge.core.device;

import java.nio.charset.StandardCharsets;

public class DecodeResult {
    public String name;
    public String idNum;
    public String startDate;
    public String endDate;

    public DecodeResult(byte[] cardData) {
        String[] fields = new String(cardData, StandardCharsets.UTF_8).trim().split("\\|", -1);
        name = fields.length > 0 ? fields[0] : null;
        idNum = fields.length > 1 ? fields[1] : null;
        startDate = fields.length > 2 ? fields[2] : null;
        endDate = fields.length > 3 ? fields[3] : null;
    }

    @Override
    public String toString() {
        return name + "|" + idNum + "|" + startDate + "|" + endDate;
    }
}
