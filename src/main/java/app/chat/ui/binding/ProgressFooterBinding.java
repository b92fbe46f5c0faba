/*
 * Binds a small LinearLayout holding a progress bar and three text views, and exposes the same
 * four views under several alias fields. inflate creates the layout and bind resolves each child
 * by id, throwing on the first one missing. ListPageBinding reaches this class through bind on its
 * footer view rather than through inflate.
 */
package app.chat.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.chat.LayoutIds;
import app.chat.ViewIds;

public final class ProgressFooterBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    /**
     * Always the same object as root, because bind passes the root for both.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    /**
     * The names its users read the same views under: the login bar of the session page, the
     * state header of the group list and the state footer of the session list.
     */
    public final LinearLayout loginBar;
    public final LinearLayout stateLayout;
    public final ProgressBar loginProgress;
    public final ProgressBar loadingView;
    public final TextView loginStatusText;
    public final TextView errorText;
    public final TextView loginButton;
    public final TextView retryButton;
    public final TextView emptyView;

    public ProgressFooterBinding(@NonNull LinearLayout root,
                                 @NonNull LinearLayout container,
                                 @NonNull ProgressBar progressBar,
                                 @NonNull TextView firstText,
                                 @NonNull TextView secondText,
                                 @NonNull TextView thirdText) {
        this.root = root;
        this.container = container;
        this.progressBar = progressBar;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        // Each alias is fixed here: loginBar and stateLayout are the container, loginProgress and
        // loadingView the progress bar, loginStatusText and errorText the first text, loginButton
        // and retryButton the second text, and emptyView the third. Because each pair shares one
        // view, setting errorText also changes what loginStatusText shows, so users of one
        // instance do not get separate views.
        this.loginBar = container;
        this.stateLayout = container;
        this.loginProgress = progressBar;
        this.loadingView = progressBar;
        this.loginStatusText = firstText;
        this.errorText = firstText;
        this.loginButton = secondText;
        this.retryButton = secondText;
        this.emptyView = thirdText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ProgressFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgressFooterBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so that bind always gets the layout's own root; parent must
        // be non-null when attachToParent is true.
        View root = inflater.inflate(LayoutIds.progressFooter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressFooterBinding bind(@NonNull View root) {
        // The cast happens before any lookup, so a root that is not a LinearLayout fails with
        // ClassCastException, including when ListPageBinding passes its footer view.
        LinearLayout container = (LinearLayout) root;
        int id = ViewIds.progressBar;
        ProgressBar progressBar = root.findViewById(id);
        if (progressBar != null) {
            id = ViewIds.firstText;
            TextView firstText = root.findViewById(id);
            if (firstText != null) {
                id = ViewIds.secondText;
                TextView secondText = root.findViewById(id);
                if (secondText != null) {
                    id = ViewIds.thirdText;
                    TextView thirdText = root.findViewById(id);
                    if (thirdText != null) {
                        return new ProgressFooterBinding((LinearLayout) root, container,
                                progressBar, firstText, secondText, thirdText);
                    }
                }
            }
        }
        // id names the first child not found, in the order progress bar, first text, second text,
        // third text.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
