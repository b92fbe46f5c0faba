/*
 * Holds one subject string that is only read; nothing in the class sets it.
 */
package com.bratetia.module.auth.bean;

import androidx.annotation.Keep;

/**
 * 业务检测依据信息 (businessInfo of DGAuthContent)
 */
@Keep
public class ZaltalorBusinessInfo {

    /** 业务主题 */
    private String subject;

    public String getSubject() {
        return subject;
    }
}
