/*
 * Plain holder for four text values about a certificate, a project and a push date. Each value is
 * a public field, and its getter and setter read or write that same field without checks.
 */
package net.belrerix.pki.crypto.android.mobilesign.bean;

public class LogPushInfoItem {
    public String certSha256;
    public String projectId;
    public String projectMode;
    /**
     * Kept as raw text; nothing here parses the date or checks its format.
     */
    public String pushDate;

    public String getCertSha256() {
        return certSha256;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectMode() {
        return projectMode;
    }

    public String getPushDate() {
        return pushDate;
    }

    public void setCertSha256(String certSha256) {
        this.certSha256 = certSha256;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectMode(String projectMode) {
        this.projectMode = projectMode;
    }

    public void setPushDate(String pushDate) {
        this.pushDate = pushDate;
    }
}
