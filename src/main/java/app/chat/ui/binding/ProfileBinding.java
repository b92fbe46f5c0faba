/*
 * Gives typed access to a profile page rooted at a LinearLayout. It holds four line rows, two
 * cards, a top text, a content layout, a navigation bar, a list and nine numbered info texts.
 * inflate builds the layout and passes it to bind. bind looks up all nineteen children in a fixed
 * order and returns a binding only when every lookup succeeds. Otherwise it throws with the
 * resource name of the first ID that returned null. All fields are final and set once by the
 * constructor.
 */
package app.chat.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bratetia.library.uikit.DGNavigationBar;
import com.bratetia.module.chat.uikit.common.ui.LineControllerView;

import app.chat.LayoutIds;
import app.chat.ViewIds;

public final class ProfileBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final TextView topText;
    public final TextView infoText1;
    public final TextView infoText2;
    public final TextView infoText3;
    public final TextView infoText4;
    public final TextView infoText5;
    public final TextView infoText6;
    public final TextView infoText7;
    public final TextView infoText8;
    public final TextView infoText9;
    public final CardView topCard;
    public final CardView bottomCard;
    public final DGNavigationBar navigationBar;
    /**
     * Typed LinearLayout, so a view of another type under ViewIds.contentLayout makes the
     * assignment in bind throw ClassCastException.
     */
    public final LinearLayout contentLayout;
    public final RecyclerView recyclerView;
    public final LineControllerView firstItem;
    public final LineControllerView secondItem;
    public final LineControllerView thirdItem;
    /**
     * Found under ViewIds.footerLine. The other three rows come from topLine, middleLine and
     * lowerLine.
     */
    public final LineControllerView lineItem;

    /**
     * Parameter order differs from field order: rows and cards come first and the nine info texts
     * come last. bind passes arguments in exactly this order. Ten parameters are TextView and four
     * are LineControllerView, so a reordering on one side only would compile and silently swap
     * views.
     */
    public ProfileBinding(LinearLayout rootView, LineControllerView firstItem, LineControllerView secondItem,
                          LineControllerView thirdItem, CardView topCard, TextView topText, CardView bottomCard,
                          LinearLayout contentLayout, DGNavigationBar navigationBar, LineControllerView lineItem,
                          RecyclerView recyclerView, TextView infoText1, TextView infoText2, TextView infoText3,
                          TextView infoText4, TextView infoText5, TextView infoText6, TextView infoText7,
                          TextView infoText8, TextView infoText9) {
        this.rootView = rootView;
        this.topText = topText;
        this.infoText1 = infoText1;
        this.infoText2 = infoText2;
        this.infoText3 = infoText3;
        this.infoText4 = infoText4;
        this.infoText5 = infoText5;
        this.infoText6 = infoText6;
        this.infoText7 = infoText7;
        this.infoText8 = infoText8;
        this.infoText9 = infoText9;
        this.topCard = topCard;
        this.bottomCard = bottomCard;
        this.navigationBar = navigationBar;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
        this.lineItem = lineItem;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ProfileBinding inflate(LayoutInflater inflater, ViewGroup contentParent, boolean attachToContentParent) {
        // Passing false keeps the inflater from attaching; a given parent only supplies layout
        // params. addView runs only on request and throws if contentParent is null.
        View view = inflater.inflate(LayoutIds.profile, contentParent, false);
        if (attachToContentParent) {
            contentParent.addView(view);
        }
        return bind(view);
    }

    public static ProfileBinding bind(View rootView) {
        // The first row is read from ViewIds.topLine. ContactCardBinding reads its first row from
        // headerLine, so the two layouts use different IDs for that slot.
        int id = ViewIds.topLine;
        LineControllerView firstItem = rootView.findViewById(id);
        if (firstItem != null) {
            // Each step writes its ID to id before the lookup. Any null leaves id pointing at that
            // view and skips all later lookups.
            id = ViewIds.middleLine;
            LineControllerView secondItem = rootView.findViewById(id);
            if (secondItem != null) {
                id = ViewIds.lowerLine;
                LineControllerView thirdItem = rootView.findViewById(id);
                if (thirdItem != null) {
                    id = ViewIds.topCard;
                    CardView topCard = rootView.findViewById(id);
                    if (topCard != null) {
                        id = ViewIds.topText;
                        TextView topText = rootView.findViewById(id);
                        if (topText != null) {
                            id = ViewIds.bottomCard;
                            CardView bottomCard = rootView.findViewById(id);
                            if (bottomCard != null) {
                                id = ViewIds.contentLayout;
                                LinearLayout contentLayout = rootView.findViewById(id);
                                if (contentLayout != null) {
                                    id = ViewIds.navigationBar;
                                    DGNavigationBar navigationBar = rootView.findViewById(id);
                                    if (navigationBar != null) {
                                        id = ViewIds.footerLine;
                                        LineControllerView lineItem = rootView.findViewById(id);
                                        if (lineItem != null) {
                                            id = ViewIds.recyclerView;
                                            RecyclerView recyclerView = rootView.findViewById(id);
                                            if (recyclerView != null) {
                                                // The info texts are checked from 1 to 9. If
                                                // infoText3 and infoText7 are both missing, only
                                                // infoText3 is reported, because the chain stops at
                                                // the first gap.
                                                id = ViewIds.infoText1;
                                                TextView infoText1 = rootView.findViewById(id);
                                                if (infoText1 != null) {
                                                    id = ViewIds.infoText2;
                                                    TextView infoText2 = rootView.findViewById(id);
                                                    if (infoText2 != null) {
                                                        id = ViewIds.infoText3;
                                                        TextView infoText3 = rootView.findViewById(id);
                                                        if (infoText3 != null) {
                                                            id = ViewIds.infoText4;
                                                            TextView infoText4 = rootView.findViewById(id);
                                                            if (infoText4 != null) {
                                                                id = ViewIds.infoText5;
                                                                TextView infoText5 = rootView.findViewById(id);
                                                                if (infoText5 != null) {
                                                                    id = ViewIds.infoText6;
                                                                    TextView infoText6 = rootView.findViewById(id);
                                                                    if (infoText6 != null) {
                                                                        id = ViewIds.infoText7;
                                                                        TextView infoText7 = rootView.findViewById(id);
                                                                        if (infoText7 != null) {
                                                                            id = ViewIds.infoText8;
                                                                            TextView infoText8 = rootView.findViewById(id);
                                                                            if (infoText8 != null) {
                                                                                id = ViewIds.infoText9;
                                                                                TextView infoText9 = rootView.findViewById(id);
                                                                                if (infoText9 != null) {
                                                                                    // The root is cast to LinearLayout only after all
                                                                                    // nineteen lookups succeed, so a missing child is
                                                                                    // reported before a wrong root type.
                                                                                    return new ProfileBinding((LinearLayout) rootView, firstItem, secondItem,
                                                                                            thirdItem, topCard, topText, bottomCard, contentLayout,
                                                                                            navigationBar, lineItem, recyclerView, infoText1, infoText2,
                                                                                            infoText3, infoText4, infoText5, infoText6, infoText7,
                                                                                            infoText8, infoText9);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Shared failure path for every nested check. The message carries the resource name of the
        // ID stored last.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
