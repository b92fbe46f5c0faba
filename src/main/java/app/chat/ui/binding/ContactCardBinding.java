/*
 * Gives callers typed access to the views of an inflated contact card layout: a LinearLayout root
 * holding three line rows, an avatar image inside a card, a navigation bar and name and detail
 * texts. Both inflate overloads inflate the layout and pass the root to bind. bind looks up all
 * eight children by ID and builds the binding only when every one is found. Otherwise it throws,
 * naming the first ID that was missing. Fields are set once in the constructor and never
 * reassigned.
 */
package app.chat.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.bratetia.library.uikit.DGNavigationBar;
import com.bratetia.module.chat.uikit.common.ui.LineControllerView;
import com.bratetia.module.chat.uikit.common.ui.imageview.HeadImageView;

import app.chat.LayoutIds;
import app.chat.ViewIds;

public final class ContactCardBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the inflated view to LinearLayout, so a layout whose root is
     * another type fails with a ClassCastException when the binding is built.
     */
    public final LinearLayout rootView;

    public final LineControllerView firstItem;
    public final LineControllerView secondItem;
    public final LineControllerView thirdItem;
    public final DGNavigationBar navigationBar;
    public final TextView detailText;
    public final TextView nameText;
    public final HeadImageView avatarView;
    public final CardView avatarCard;

    /**
     * Parameter order differs from field order: the avatar card and image come between the second
     * and third rows. bind passes arguments in this order. Three parameters share the
     * LineControllerView type, so reordering one side alone would swap rows without a compile
     * error.
     */
    public ContactCardBinding(LinearLayout rootView, LineControllerView firstItem, LineControllerView secondItem,
                              CardView avatarCard, HeadImageView avatarView, LineControllerView thirdItem,
                              DGNavigationBar navigationBar, TextView nameText, TextView detailText) {
        this.rootView = rootView;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
        this.navigationBar = navigationBar;
        this.detailText = detailText;
        this.nameText = nameText;
        this.avatarView = avatarView;
        this.avatarCard = avatarCard;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ContactCardBinding inflate(LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is not attached; the
        // caller must place getRoot() in the hierarchy.
        return inflate(inflater, null, false);
    }

    public static ContactCardBinding inflate(LayoutInflater inflater, ViewGroup contentParent, boolean attachToContentParent) {
        // Passing false stops the inflater from attaching, so a given parent only supplies layout
        // params; attachment is done explicitly below. If attachToContentParent is true and
        // contentParent is null, addView throws NullPointerException.
        View view = inflater.inflate(LayoutIds.contactCard, contentParent, false);
        if (attachToContentParent) {
            contentParent.addView(view);
        }
        return bind(view);
    }

    public static ContactCardBinding bind(View rootView) {
        // Each lookup stores its ID in id before searching, so when a null check fails, id still
        // holds the ID of the missing view for the message below.
        int id = ViewIds.headerLine;
        LineControllerView firstItem = rootView.findViewById(id);
        if (firstItem != null) {
            id = ViewIds.middleLine;
            LineControllerView secondItem = rootView.findViewById(id);
            if (secondItem != null) {
                id = ViewIds.avatarCard;
                CardView avatarCard = rootView.findViewById(id);
                if (avatarCard != null) {
                    id = ViewIds.avatarView;
                    HeadImageView avatarView = rootView.findViewById(id);
                    if (avatarView != null) {
                        id = ViewIds.lowerLine;
                        LineControllerView thirdItem = rootView.findViewById(id);
                        if (thirdItem != null) {
                            id = ViewIds.navigationBar;
                            DGNavigationBar navigationBar = rootView.findViewById(id);
                            if (navigationBar != null) {
                                id = ViewIds.nameText;
                                TextView nameText = rootView.findViewById(id);
                                if (nameText != null) {
                                    id = ViewIds.detailText;
                                    TextView detailText = rootView.findViewById(id);
                                    if (detailText != null) {
                                        return new ContactCardBinding((LinearLayout) rootView, firstItem, secondItem,
                                                avatarCard, avatarView, thirdItem, navigationBar, nameText, detailText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its resource name. For example, if only the
        // avatar image is absent, id is ViewIds.avatarView and the message names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
