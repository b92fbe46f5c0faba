/*
 * Holds a list of system message entries, each with a page URL, organization name, push begin time
 * and title, all kept as strings. The list is reachable both as the public field and through its
 * getter and setter, and is null until assigned.
 */
package com.bratetia.module.chat.bean;

import androidx.annotation.Keep;

import java.util.List;

public class DGIMSystemMessageList {
    public List<MessageEntity> list;


    public List<MessageEntity> getList() {
        return list;
    }

    public void setList(List<MessageEntity> list) {
        this.list = list;
    }

    @Keep
    public static class MessageEntity {
        private String appPageUrl;
        private String createOrgName;
        /**
         * Kept as text; nothing here parses it into a time.
         */
        private String pushBeginTime;
        private String title;

        public String getAppPageUrl() {
            return appPageUrl;
        }

        public void setAppPageUrl(String appPageUrl) {
            this.appPageUrl = appPageUrl;
        }

        public String getCreateOrgName() {
            return createOrgName;
        }

        public void setCreateOrgName(String createOrgName) {
            this.createOrgName = createOrgName;
        }

        public String getPushBeginTime() {
            return pushBeginTime;
        }

        public void setPushBeginTime(String pushBeginTime) {
            this.pushBeginTime = pushBeginTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
