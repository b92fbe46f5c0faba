/*
 * Fixes the data type to ConfigInfo, so JSON.parseObject can bind the data without a type
 * reference.
 */
package net.belrerix.pki.impl.core.config.bean.response;

import net.belrerix.pki.impl.core.config.bean.ConfigInfo;

/**
 * 文件配置响应数据
 */
public class ConfigResponse extends ApiResponse<ConfigInfo> {
    public ConfigResponse() {
    }
}
