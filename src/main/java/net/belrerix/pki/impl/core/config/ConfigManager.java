/*
 * Fetches remote configuration for an app id. loadConfig builds a GET URL from the base url and
 * the app id, parses the JSON reply into a ConfigResponse, and returns its data only when the code
 * is 200 and data is present. setBaseUrl must be called first. sendRequest is a separate POST with
 * an empty body to a given url. Both go through one OkHttpManager held by a lazily created
 * singleton.
 */
package net.belrerix.pki.impl.core.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.impl.core.config.bean.ConfigInfo;
import net.belrerix.pki.impl.core.config.bean.request.ConfigFile;
import net.belrerix.pki.impl.core.config.bean.response.ConfigResponse;
import net.belrerix.pki.device.util.ErrorHelper;
import net.belrerix.pki.crypto.android.exceptions.ConfigSystemException;
import net.belrerix.pki.http.OkHttpManager;

/**
 * 配置项管理
 */
public class ConfigManager {
    private static final Integer successCode = 200;
    private static ConfigManager instance;
    private String baseUrl;
    private String configUrl;
    private OkHttpManager httpClient = new OkHttpManager();

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * 发起请求
     */
    public String sendRequest(String requestUrl, String appId) throws PkiException {
        if (TextUtils.isEmpty(requestUrl)) {
            throw ErrorHelper.exceptionWithMessage("服务器地址未设置");
        }

        return httpClient.postJsonToFile(requestUrl, "", appId);
    }

    /**
     * 获取参数配置
     */
    public ConfigInfo loadConfig(ConfigFile file) throws PkiException {
        if (TextUtils.isEmpty(baseUrl)) {
            throw ErrorHelper.exceptionWithMessage("配置管理系统地址未设置");
        }

        if (file == null || TextUtils.isEmpty(file.getFileName())) {
            throw ErrorHelper.exceptionWithMessage("应用ID未设置");
        }

        String appId = file.getFileName();
        String platform = "Android";
        // For example, base "B" and app id "A1" give
        // "B/configsys/Android/A1/config?platform=Android&appId=A1". The id is concatenated
        // without encoding, and the last built url stays in configUrl.
        configUrl = baseUrl + "/configsys/" + platform + "/" + appId + "/config?platform=" + platform + "&appId=" + appId;

        String res = httpClient.get2(configUrl);

        ConfigResponse response;
        try {
            // Malformed JSON becomes a PkiException with a fixed message.
            response = JSON.parseObject(res, ConfigResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
            throw ErrorHelper.exceptionWithMessage("服务器返回数据异常。");
        }

        if (!successCode.equals(response.getCode())) {
            // A non-200 code is reported as the server message followed by ":" and the code, for
            // example "denied:403".
            throw new ConfigSystemException(response.getCode(), response.getMessage() + ":" + response.getCode());
        }

        ConfigInfo info = response.getData();
        if (info == null) {
            throw new ConfigSystemException(0, "服务器返回配置数据为空");
        }

        return info;
    }

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

}
