/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): one navigation request (context, uri, extras, intent flags). */
package com.bratetia.library.router.impl;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.bratetia.library.router.status.ComponentActivityStack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RouterRequest {

    public final Context context;
    public final Fragment fragment;
    public final Uri uri;
    public final Bundle bundle;
    public final List<Integer> intentFlags;
    public final Runnable afterStartAction;

    RouterRequest(BaseBuilder<?> b) {
        this.context = b.context;
        this.fragment = b.fragment;
        this.uri = b.buildUri();
        Bundle extras = new Bundle();
        // query parameters of the url are extras too; explicit puts win
        for (String key : uri.getQueryParameterNames()) {
            extras.putString(key, uri.getQueryParameter(key));
        }
        extras.putAll(b.bundle);
        this.bundle = extras;
        this.intentFlags = new ArrayList<>(b.intentFlags);
        this.afterStartAction = b.afterStartAction;
    }

    public Uri getUri() {
        return uri;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** The context given to the request: the fragment's when it came from a fragment. */
    public Context getContext() {
        if (context != null) {
            return context;
        }
        return fragment == null ? null : fragment.getContext();
    }

    public Context getRawContext() {
        return getContext();
    }

    public Activity getActivity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                break;
            }
            c = base;
        }
        return null;
    }

    public Activity getRawActivity() {
        return getActivity();
    }

    public Activity getRawOrTopActivity() {
        Activity activity = getActivity();
        return activity != null ? activity : ComponentActivityStack.getInstance().getTopActivity();
    }

    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.context = context;
        builder.fragment = fragment;
        builder.url(uri.toString());
        builder.bundle.putAll(bundle);
        builder.intentFlags.addAll(intentFlags);
        builder.afterStartAction = afterStartAction;
        return builder;
    }

    public Builder newBuilder() {
        return toBuilder();
    }

    @Override
    public String toString() {
        return "RouterRequest{" + uri + ", " + bundle + "}";
    }

    /** The builder handed to interceptors (toBuilder) and to DeepLinkHandler. */
    public static class Builder extends BaseBuilder<Builder> {
        public Builder() {
        }

        public RouterRequest build() {
            return new RouterRequest(this);
        }
    }

    /** Fluent parts shared by {@link Builder} and DGRouter's navigator. */
    @SuppressWarnings("unchecked")
    public abstract static class BaseBuilder<T extends BaseBuilder<T>> {
        Context context;
        Fragment fragment;
        String scheme = "router";
        String host;
        String path;
        String url;
        final Bundle bundle = new Bundle();
        final List<Integer> intentFlags = new ArrayList<>();
        Runnable afterStartAction;

        Uri buildUri() {
            if (url != null && host == null && path == null) {
                return Uri.parse(url);
            }
            Uri.Builder ub;
            if (url != null) {
                ub = Uri.parse(url).buildUpon();
            } else {
                ub = new Uri.Builder().scheme(scheme);
            }
            if (host != null) {
                ub.authority(host);
            }
            if (path != null) {
                ub.path(path.startsWith("/") ? path : "/" + path);
            }
            return ub.build();
        }

        public T host(String host) {
            this.host = host;
            return (T) this;
        }

        public T path(String path) {
            this.path = path;
            return (T) this;
        }

        /** A full url; host/path given afterwards replace its own. */
        public T url(String url) {
            this.url = url;
            this.host = null;
            this.path = null;
            return (T) this;
        }

        public T putString(String key, String value) {
            bundle.putString(key, value);
            return (T) this;
        }

        public T putBoolean(String key, boolean value) {
            bundle.putBoolean(key, value);
            return (T) this;
        }

        public T putInt(String key, int value) {
            bundle.putInt(key, value);
            return (T) this;
        }

        public T putLong(String key, long value) {
            bundle.putLong(key, value);
            return (T) this;
        }

        public T putDouble(String key, double value) {
            bundle.putDouble(key, value);
            return (T) this;
        }

        public T putSerializable(String key, Serializable value) {
            bundle.putSerializable(key, value);
            return (T) this;
        }

        public T putParcelable(String key, Parcelable value) {
            bundle.putParcelable(key, value);
            return (T) this;
        }

        public T putAll(Bundle extras) {
            if (extras != null) {
                bundle.putAll(extras);
            }
            return (T) this;
        }

        public T addIntentFlags(int... flags) {
            if (flags != null) {
                for (int flag : flags) {
                    intentFlags.add(flag);
                }
            }
            return (T) this;
        }

        public T afterStartAction(Runnable action) {
            this.afterStartAction = action;
            return (T) this;
        }
    }
}
