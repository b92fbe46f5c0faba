/*
 * Tracks bridge pages by integer index: a sparse map of page configs, a parallel sparse map of
 * per-page parameter maps, the index of the page now shown and a default page info used as a
 * template. getOrCreatePage lazily builds a page from that template, while the param methods and
 * setCurrentPage act on currentIndex, so callers must call setCurrentIndex before touching the
 * current page's data. It also builds the local error-page URL used when a load fails.
 */
package app.bridge.page;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bratetia.module.model.bridge.BridgePageInfoBean;

import app.module.common.log.Logger2;
import app.common.util.res.ResourceStrings;
import app.core.module.bridge.BridgeResources;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BridgePageStack implements Parcelable {
    public int currentIndex;
    public SparseArray<BridgePageConfig> pageConfigs = new SparseArray<>();
    public SparseArray<Map<String, Object>> pageParams = new SparseArray<>();
    public BridgePageInfoBean defaultPageInfo;

    public BridgePageStack() {
    }

    public BridgePageConfig getCurrentPage() {
        return getOrCreatePage(currentIndex);
    }

    /**
     * Example: code 401 with isAuth gives errmsg from the unauthorized resource string, errcode=-1
     * and the encoded url; code 401 without isAuth gives errcode=401; any other code gives
     * errcode=-1, and a message starting with net:: is first swapped for a fixed network-error
     * text ending in the code. That message is appended last unless it is empty or the code is -2,
     * -6 or -5.
     */
    public String buildErrorPageUrl(String message, int code, String url, boolean isAuth) {
        String errorUrl = "file:///android_asset/bratetia/html/dg_yst_error.html";
        try {
            String encoded = URLEncoder.encode(url, StandardCharsets.UTF_8.name());
            if (code == 401 && isAuth) {
                String msg = URLEncoder.encode(ResourceStrings.getString(BridgeResources.unauthorizedMessage), StandardCharsets.UTF_8.name());
                errorUrl += String.format("?errmsg=%s&errcode=%s&errurl=%s", msg, -1, encoded);
            } else {
                if (message != null && message.startsWith("net::")) {
                    message = "网络异常，请检查网络:" + code;
                }
                errorUrl += String.format("?errcode=%s&errurl=%s", code == 401 ? 401 : -1, encoded);
                if (!TextUtils.isEmpty(message)
                        && code != -2 && code != -6 && code != -5) {
                    errorUrl += "&errmsg=" + URLEncoder.encode(message, StandardCharsets.UTF_8.toString());
                }
            }
        } catch (Exception e) {
            // If encoding fails, the raw url is appended unencoded so the error page still gets an
            // errurl.
            Logger2.error(e.getMessage());
            errorUrl += "?errurl=" + url;
        }
        return errorUrl;
    }


    public Object getPageParam(String key) {
        Map<String, Object> paramMap = pageParams.get(currentIndex);
        return paramMap == null ? null : paramMap.get(key);
    }

    /**
     * Returns null when the current page has no params, when type is null, or when the stored
     * value is absent or not an instance of type, so a wrong type never throws a
     * ClassCastException.
     */
    public <T> T getPageParamAs(String key, Class<T> type) {
        Map<String, Object> paramMap = pageParams.get(currentIndex);
        if (paramMap == null) {
            return null;
        }
        Object object = paramMap.get(key);
        if (type != null && type.isInstance(object)) {
            return type.cast(object);
        }
        return null;
    }

    /**
     * Example: with a template set, index 0 gets showClose false and index 2 gets showClose true,
     * both copying the template's URL, status-bar, nav-bar and title settings; with no template
     * the page gets an empty bean. The new config is stored, so later calls with that index return
     * the same object.
     */
    public BridgePageConfig getOrCreatePage(int index) {
        BridgePageConfig pageConfig = pageConfigs.get(index);
        if (pageConfig == null) {
            BridgePageInfoBean pageInfo = new BridgePageInfoBean();
            // index = 0 是首页
            if (defaultPageInfo != null) {
                pageInfo.setFirstPageUrl(defaultPageInfo.getFirstPageUrl());
                pageInfo.setShowStatusBar(defaultPageInfo.isShowStatusBar());
                pageInfo.setNavBarHidden(defaultPageInfo.isNavBarHidden());
                pageInfo.setTitleText(defaultPageInfo.getTitleText());
                pageInfo.setShowClose(index > 0);
            }
            pageConfig = new BridgePageConfig(pageInfo);
            pageConfigs.put(index, pageConfig);
        }
        return pageConfig;
    }

    public SparseArray<BridgePageConfig> getPages() {
        return pageConfigs;
    }

    /**
     * Index 0 wraps this exact bean rather than a copy, while other indexes copy fields from it
     * when first created.
     */
    public void setDefaultPageInfo(BridgePageInfoBean pageInfo) {
        this.defaultPageInfo = pageInfo;
        BridgePageConfig pageConfig = new BridgePageConfig(pageInfo);
        pageConfigs.put(0, pageConfig);
    }

    /**
     * Params are keyed by currentIndex, so a value put here is not seen after setCurrentIndex
     * moves to another page.
     */
    public void putPageParam(String key, Object value) {
        Map<String, Object> paramMap = pageParams.get(currentIndex);
        if (paramMap == null) {
            paramMap = new HashMap<>();
            pageParams.put(currentIndex, paramMap);
        }
        paramMap.put(key, value);
    }

    public void removePageParams(int index) {
        if (pageParams != null) {
            pageParams.remove(index);
        }
    }

    public void removePage(int index) {
        if (pageConfigs != null) {
            pageConfigs.remove(index);
        }
    }

    public void setCurrentPage(BridgePageConfig bridgePageConfig) {
        pageConfigs.put(currentIndex, bridgePageConfig);
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setPages(SparseArray<BridgePageConfig> pageConfigs) {
        this.pageConfigs = pageConfigs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Page configs and params are not written, so a restored stack starts with empty maps and
        // recreates pages from defaultPageInfo on demand.
        dest.writeInt(this.currentIndex);
        dest.writeParcelable(this.defaultPageInfo, flags);
    }

    public BridgePageStack(Parcel in) {
        this.currentIndex = in.readInt();
        this.defaultPageInfo = in.readParcelable(BridgePageInfoBean.class.getClassLoader());
    }

    public static final Creator<BridgePageStack> CREATOR = new Creator<BridgePageStack>() {
        @Override
        public BridgePageStack createFromParcel(Parcel source) {
            return new BridgePageStack(source);
        }

        @Override
        public BridgePageStack[] newArray(int size) {
            return new BridgePageStack[size];
        }
    };
}
