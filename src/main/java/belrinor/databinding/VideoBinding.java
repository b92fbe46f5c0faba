/*
 * Binds the twenty-one required views of R.layout.belrinor_video to final fields: a VideoLayout, a
 * VideoTwoLayout, six numbered groups each made of a RelativeLayout, a FrameLayout and a TextView,
 * and a lone FrameLayout numbered seven. inflate builds the view tree and passes its root to bind.
 * bind finds each view by ID, throws on the first one missing, and only then calls the private
 * constructor, so every field of a returned instance is set. getRoot hands back the root view that
 * bind was given.
 */
package belrinor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.bratetia.module.belrinor.widget.VideoLayout;
import com.bratetia.module.belrinor.widget.VideoTwoLayout;
import com.bratetia.yst.R;

/**
 * View binding of layout/belrinor_video (the SVC attendee page).
 */
public final class VideoBinding implements ViewBinding {
    /**
     * The view bind was called with, cast to FrameLayout; getRoot returns it so callers can add
     * the whole page to a container.
     */
    private final FrameLayout rootView;

    /**
     * Custom widgets from the module's widget package; this class only holds them and calls none
     * of their own methods.
     */
    public final VideoLayout videoOne;
    public final VideoTwoLayout videoTwo;
    /**
     * The next eighteen fields form six triples, relativeN, frameN and textN for N from one to
     * six, and each is found by its own ID; nothing here requires the frame and text to sit inside
     * the matching RelativeLayout.
     */
    public final RelativeLayout relativeOne;
    public final FrameLayout frameOne;
    public final TextView textOne;
    public final RelativeLayout relativeTwo;
    public final FrameLayout frameTwo;
    public final TextView textTwo;
    public final RelativeLayout relativeThree;
    public final FrameLayout frameThree;
    public final TextView textThree;
    public final RelativeLayout relativeFour;
    public final FrameLayout frameFour;
    public final TextView textFour;
    public final RelativeLayout relativeFive;
    public final FrameLayout frameFive;
    public final TextView textFive;
    public final RelativeLayout relativeSix;
    public final FrameLayout frameSix;
    public final TextView textSix;
    /**
     * Unlike the six triples above, frameSeven has no RelativeLayout or TextView partner.
     */
    public final FrameLayout frameSeven;

    /**
     * Arguments follow the same order in which bind finds the views. Many neighbours share a type,
     * so swapping two FrameLayout or TextView arguments would still compile but would put views in
     * the wrong fields; keep this list, the field list and bind's final call in step when editing.
     */
    private VideoBinding(FrameLayout rootView, VideoLayout videoOne, VideoTwoLayout videoTwo, RelativeLayout relativeOne, FrameLayout frameOne, TextView textOne, RelativeLayout relativeTwo, FrameLayout frameTwo, TextView textTwo, RelativeLayout relativeThree, FrameLayout frameThree, TextView textThree, RelativeLayout relativeFour, FrameLayout frameFour, TextView textFour, RelativeLayout relativeFive, FrameLayout frameFive, TextView textFive, RelativeLayout relativeSix, FrameLayout frameSix, TextView textSix, FrameLayout frameSeven) {
        this.rootView = rootView;
        this.videoOne = videoOne;
        this.videoTwo = videoTwo;
        this.relativeOne = relativeOne;
        this.frameOne = frameOne;
        this.textOne = textOne;
        this.relativeTwo = relativeTwo;
        this.frameTwo = frameTwo;
        this.textTwo = textTwo;
        this.relativeThree = relativeThree;
        this.frameThree = frameThree;
        this.textThree = textThree;
        this.relativeFour = relativeFour;
        this.frameFour = frameFour;
        this.textFour = textFour;
        this.relativeFive = relativeFive;
        this.frameFive = frameFive;
        this.textFive = textFive;
        this.relativeSix = relativeSix;
        this.frameSix = frameSix;
        this.textSix = textSix;
        this.frameSeven = frameSeven;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container until the caller
     * adds it somewhere.
     */
    public static VideoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static VideoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied by the addView below rather than by inflate, so the returned
        // root is always the inflated view; a true flag with a null parent fails in addView.
        View root = inflater.inflate(R.layout.belrinor_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the IDs from video_one to frame_seven in field order and throws at the first gap. For
     * example, if text_four is missing, thirteen views have already been found, the exception
     * names text_four, and relative_five through frame_seven are never looked for.
     */
    public static VideoBinding bind(View rootView) {
        int id;
        id = R.id.video_one;
        VideoLayout videoOne = rootView.findViewById(id);
        if (videoOne == null) {
            throw missing(rootView, id);
        }
        id = R.id.video_two;
        VideoTwoLayout videoTwo = rootView.findViewById(id);
        if (videoTwo == null) {
            throw missing(rootView, id);
        }
        id = R.id.relative_one;
        RelativeLayout relativeOne = rootView.findViewById(id);
        if (relativeOne == null) {
            throw missing(rootView, id);
        }
        id = R.id.frame_one;
        FrameLayout frameOne = rootView.findViewById(id);
        if (frameOne == null) {
            throw missing(rootView, id);
        }
        id = R.id.text_one;
        TextView textOne = rootView.findViewById(id);
        if (textOne == null) {
            throw missing(rootView, id);
        }
        id = R.id.relative_two;
        RelativeLayout relativeTwo = rootView.findViewById(id);
        if (relativeTwo == null) {
            throw missing(rootView, id);
        }
        id = R.id.frame_two;
        FrameLayout frameTwo = rootView.findViewById(id);
        if (frameTwo == null) {
            throw missing(rootView, id);
        }
        id = R.id.text_two;
        TextView textTwo = rootView.findViewById(id);
        if (textTwo == null) {
            throw missing(rootView, id);
        }
        id = R.id.relative_three;
        RelativeLayout relativeThree = rootView.findViewById(id);
        if (relativeThree == null) {
            throw missing(rootView, id);
        }
        id = R.id.frame_three;
        FrameLayout frameThree = rootView.findViewById(id);
        if (frameThree == null) {
            throw missing(rootView, id);
        }
        id = R.id.text_three;
        TextView textThree = rootView.findViewById(id);
        if (textThree == null) {
            throw missing(rootView, id);
        }
        id = R.id.relative_four;
        RelativeLayout relativeFour = rootView.findViewById(id);
        if (relativeFour == null) {
            throw missing(rootView, id);
        }
        id = R.id.frame_four;
        FrameLayout frameFour = rootView.findViewById(id);
        if (frameFour == null) {
            throw missing(rootView, id);
        }
        id = R.id.text_four;
        TextView textFour = rootView.findViewById(id);
        if (textFour == null) {
            throw missing(rootView, id);
        }
        id = R.id.relative_five;
        RelativeLayout relativeFive = rootView.findViewById(id);
        if (relativeFive == null) {
            throw missing(rootView, id);
        }
        id = R.id.frame_five;
        FrameLayout frameFive = rootView.findViewById(id);
        if (frameFive == null) {
            throw missing(rootView, id);
        }
        id = R.id.text_five;
        TextView textFive = rootView.findViewById(id);
        if (textFive == null) {
            throw missing(rootView, id);
        }
        id = R.id.relative_six;
        RelativeLayout relativeSix = rootView.findViewById(id);
        if (relativeSix == null) {
            throw missing(rootView, id);
        }
        id = R.id.frame_six;
        FrameLayout frameSix = rootView.findViewById(id);
        if (frameSix == null) {
            throw missing(rootView, id);
        }
        id = R.id.text_six;
        TextView textSix = rootView.findViewById(id);
        if (textSix == null) {
            throw missing(rootView, id);
        }
        // The last lookup; once it passes, all twenty-one views exist and the object can be built.
        id = R.id.frame_seven;
        FrameLayout frameSeven = rootView.findViewById(id);
        if (frameSeven == null) {
            throw missing(rootView, id);
        }
        // The cast fails with ClassCastException if the layout's top element is not a FrameLayout,
        // even after every lookup has passed.
        return new VideoBinding((FrameLayout) rootView, videoOne, videoTwo, relativeOne, frameOne, textOne, relativeTwo, frameTwo, textTwo, relativeThree, frameThree, textThree, relativeFour, frameFour, textFour, relativeFive, frameFive, textFive, relativeSix, frameSix, textSix, frameSeven);
    }

    /**
     * Builds the exception for the caller to throw, naming the missing view by its full resource
     * name from getResourceName rather than its bare integer ID.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
