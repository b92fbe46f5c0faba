/*
 * A dialog fragment for updates that the user cannot cancel. Each setter records its value in a
 * DialogState and pushes it to the matching view only if that view exists. onCreateView inflates
 * the layout, binds the five views and replays the stored state through the same setters, so
 * values set before showing are kept. onStart widens the window to the screen width less 60dp.
 * show and showDialog add the fragment while avoiding a crash when the manager's state is already
 * saved; showDialog tries a reflective path first and falls back to show.
 */
package j.d.d.update.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.upgrade.UpdateLayoutIds;
import app.upgrade.ViewIds;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.common.util.screen.ScreenUtils;

import java.lang.reflect.Field;

public class UpdateDialog extends DialogFragment {
    /**
     * Read only in onCreateView, so a listener set after the view exists never reaches the confirm
     * button.
     */
    public View.OnClickListener clickListener;

    public ImageView iconView;

    public TextView contentView;
    public TextView confirmView;
    public TextView cancelView;
    public TextView titleView;
    /**
     * Pending values, replayed into the views by onCreateView; a setter always updates this even
     * when no view exists yet.
     */
    public final DialogState state = new DialogState();

    /**
     * Returns without dismissing when there is no activity or it is finishing;
     * dismissAllowingStateLoss keeps a late dismissal from throwing after state is saved.
     */
    public void dismissDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        super.dismissAllowingStateLoss();
    }

    public void setTitle(String title) {
        this.state.title = title;
        // Before onCreateView this view is null, so only the state changes and the title is
        // applied when the view is created.
        if (this.titleView != null) {
            this.titleView.setText(title);
            // An empty or null title removes the row.
            this.titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden cancel button gives up its space in the layout.
     */
    public void setCancelHidden(boolean hidden) {
        this.state.cancelHidden = hidden;
        if (this.cancelView != null) {
            this.cancelView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void setIconRes(int resId) {
        this.state.iconRes = resId;
        if (this.iconView != null) {
            this.iconView.setImageResource(resId);
        }
    }

    /**
     * The drawable is stored even when it is null, but only a non-null one changes the view, so
     * null never clears an image set through setIconRes.
     */
    public void setIcon(Drawable drawable) {
        this.state.icon = drawable;
        if (drawable == null || this.iconView == null) {
            return;
        }
        this.iconView.setImageDrawable(drawable);
    }

    public void setContent(String content) {
        this.state.content = content;
        if (this.contentView != null) {
            this.contentView.setText(content);
            this.contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Only stores the listener; it must be set before the view is created to have any effect.
     */
    public void setConfirmListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(UpdateLayoutIds.layout, viewGroup);
        // Assumes the layout has all five ids; confirmView and cancelView are dereferenced below
        // without null checks.
        this.iconView = rootView.findViewById(ViewIds.icon);
        this.contentView = rootView.findViewById(ViewIds.content);
        this.titleView = rootView.findViewById(ViewIds.title);
        this.confirmView = rootView.findViewById(ViewIds.confirm);
        this.cancelView = rootView.findViewById(ViewIds.cancel);
        // Replays the state in this order; setIcon runs after setIconRes, so a stored non-null
        // drawable replaces the resource image.
        setIconRes(this.state.iconRes);
        setContent(this.state.content);
        setTitle(this.state.title);
        setCancelHidden(this.state.cancelHidden);
        setIcon(this.state.icon);
        // Back presses and outside touches do not close the dialog, so only the buttons' handlers
        // or dismissDialog can close it.
        setCancelable(false);
        this.confirmView.setOnClickListener(this.clickListener);
        // The cancel button goes through dismissDialog, so it too does nothing once the activity
        // is finishing.
        this.cancelView.setOnClickListener(view -> {
            dismissDialog();
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // A null background removes the default window frame, and with the decor padding set
            // to zero the width computed below is the width the user sees.
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Width is the screen width minus 60dp. At density 3 on a 1080px screen that is 1080 -
            // 180 = 900px. The height wraps the content.
            attributes.width = ScreenUtils.getScreenWidth() - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0f, getResources().getDisplayMetrics()));
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(attributes);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Returns silently when state is saved, because a normal commit would throw then; any
            // other exception is also swallowed, so callers get no error signal.
            if (manager.isStateSaved()) {
                return;
            }
            super.show(manager, tag);
        } catch (Exception e) {
            String message = "显示弹框失败" + e.getMessage();
        }
    }

    public void showDialog(FragmentManager manager, String tag) {
        try {
            // Reset the dialog's internal state so it can be added through a transaction
            Field dismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            dismissedField.setAccessible(true);
            dismissedField.set(this, Boolean.FALSE);
            Field shownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMeField.setAccessible(true);
            shownByMeField.set(this, Boolean.TRUE);
            // An existing fragment with the same tag is removed in the same transaction, so
            // repeated calls leave a single dialog.
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment existing = manager.findFragmentByTag(tag);
            if (existing != null) {
                transaction.remove(existing);
            }
            transaction.add(this, tag);
            // Unlike show, this still commits after state is saved, accepting that the addition
            // may be lost.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // If reflection or the transaction throws, this falls back to show, which itself skips
            // a saved state.
            try {
                show(manager, tag);
            } catch (IllegalStateException ignored) {
                String message = "显示弹框失败" + e.getMessage();
            }
        }
    }

    /**
     * Plain holder of pending values; with nothing set it applies iconRes 0, a visible cancel
     * button and empty, hidden text rows.
     */
    public static class DialogState {
        public String title;
        public Drawable icon;
        public String content;
        public int iconRes;
        public boolean cancelHidden;
    }
}
