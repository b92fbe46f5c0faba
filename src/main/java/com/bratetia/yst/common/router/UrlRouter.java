/*
 * Two static helpers work on the launch link. intercept routes app-scheme links to native pages
 * through DGRouter. parseTarget picks the H5 page for every other link. Both compare against the
 * scheme of DeepLinkHandler.INSTANCE, ignoring case.
 */
package com.bratetia.yst.common.router;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.library.router.impl.RouterRequest;

import app.router.DeepLinkHandler;

/**
 * The link the app was opened with: an app-scheme link to a native page is routed here, any other
 * link names the H5 page to open ("empty_target" when an app-scheme link names none).
 */
public final class UrlRouter {

    private UrlRouter() {
    }

    /**
     * True when the link was an app-scheme link to a native page and has been routed; "open" and
     * "native" links carry an H5 page and are left to the caller.
     */
    public static boolean intercept(Activity activity, String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        Uri uri = Uri.parse(target);
        // For example, an app-scheme link with host "open" returns false without routing, as does
        // any link of another scheme.
        if (!DeepLinkHandler.INSTANCE.getScheme().equalsIgnoreCase(uri.getScheme())
                || "open".equals(uri.getHost()) || "native".equals(uri.getHost())) {
            return false;
        }
        RouterRequest.Builder builder = DeepLinkHandler.INSTANCE.buildRequest(uri, null);
        // Null means DeepLinkHandler could not map the link to a route, so the caller falls back.
        if (builder == null) {
            return false;
        }
        RouterRequest request = builder.build();
        // Forwards to the request's uri string and passes request.bundle along with it.
        DGRouter.with(activity).url(request.uri.toString()).putAll(request.bundle).forward();
        return true;
    }

    /**
     * The H5 page of the link: the landing_url of an app-scheme link, else the link itself.
     */
    public static String parseTarget(String target) {
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        // A string with no scheme parses to a null scheme, and equalsIgnoreCase(null) is false, so
        // plain text comes back unchanged.
        if (!DeepLinkHandler.INSTANCE.getScheme().equalsIgnoreCase(Uri.parse(target).getScheme())) {
            return target;
        }
        String landingUrl = DeepLinkHandler.INSTANCE.parseLandingUrl(target);
        // The "empty_target" marker lets callers tell an app link without a landing page from an
        // empty input, which returns null.
        return TextUtils.isEmpty(landingUrl) ? "empty_target" : landingUrl;
    }
}
