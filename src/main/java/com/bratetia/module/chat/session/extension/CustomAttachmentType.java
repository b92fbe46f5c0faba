/*
 * Type strings written under the "customType" key and matched by CustomAttachParser.parse to pick
 * the attachment class.
 */
package com.bratetia.module.chat.session.extension;

public interface CustomAttachmentType {

    /**
     * 文本提示
     */
    String NORMAL_TIPS = "tips";
    /**
     * 企业事项单据
     */
    String COMPANY_TIPS = "companyIssueCard";
    /**
     * 未知消息
     */
    String UNKNOWN = "unknown";

}
