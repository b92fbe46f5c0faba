/*
 * A company-item card carried as a custom chat attachment. Its six fields are set through the
 * setters or filled by parseData from a JsonObject2, and packData writes them back under the same
 * six keys, so packing and then parsing round-trips the card. The constructor fixes the type to
 * COMPANY_TIPS, the value CustomAttachParser.parse matches to create this class.
 */
package com.bratetia.module.chat.session.extension;

import json.JsonObject2;

/**
 * 企业事项卡片
 */
public class CompanyAttachment extends CustomAttachment {

    private String title;
    private String companyName;
    private String cid;
    private String event;
    private long timestamp;
    private String openUrl;

    public CompanyAttachment() {
        super(CustomAttachmentType.COMPANY_TIPS);
    }

    public String getCid() {
        return cid;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getEvent() {
        return event;
    }

    @Override
    public String getMsgDigest() {
        // Yields "[事项卡片]" when title is null; a title "Q3 review" gives "[事项卡片] Q3 review".
        return "[事项卡片]" + (title == null ? "" : " " + title);
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public JsonObject2 packData() {
        JsonObject2 object = new JsonObject2();
        // Any exception thrown by put is dropped, and the object built up to that point is
        // returned.
        try {
            object.put("title", title);
            object.put("companyName", companyName);
            object.put("cid", cid);
            object.put("event", event);
            object.put("timestamp", timestamp);
            object.put("openUrl", openUrl);
        } catch (Exception ignore) {
        }
        return object;
    }

    @Override
    public void parseData(JsonObject2 object) {
        // The keys read here must match those written in packData, so renaming a key means
        // changing both methods.
        this.title = object.optString("title");
        this.companyName = object.optString("companyName");
        this.cid = object.optString("cid");
        this.event = object.optString("event");
        this.timestamp = object.optLong("timestamp");
        this.openUrl = object.optString("openUrl");
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
