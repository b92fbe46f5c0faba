/*
 * View binding for the player screen: inflate builds the LAYOUT_PLAYER hierarchy and passes its
 * root to bind, which looks up each required child by its PlayerViewIds ID and wraps the typed
 * references in an immutable holder. bind stops at the first child it cannot find and throws a
 * NullPointerException naming that view's resource. The root and root2 fields both end up holding
 * the same root view passed to bind.
 */
package media.player.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bratetia.library.uikit.DGNavigationBar;
import com.bratetia.module.player.view.VideoSeekBar;

import media.player.LayoutRes;
import media.player.PlayerViewIds;

public final class PlayerLayoutBinding implements ViewBinding {
   
   /**
    * The object returned by getRoot.
    */
   @NonNull
   public final RelativeLayout root;
   
   @NonNull
   public final FrameLayout frameLayout;
   
   @NonNull
   public final ImageView ivBack;
   
   @NonNull
   public final ImageView ivFullscreen;
   
   @NonNull
   public final ImageView ivPause;
   
   @NonNull
   public final ImageView ivPlay;
   
   @NonNull
   public final LinearLayout layoutBottom;
   
   @NonNull
   public final DGNavigationBar navigationBar;
   
   @NonNull
   public final ProgressBar progressBar;
   
   /**
    * When created through bind this is the same object as root, cast from the same view.
    */
   @NonNull
   public final RelativeLayout root2;
   
   @NonNull
   public final TextView tvTime;
   
   @NonNull
   public final VideoSeekBar videoSeekBar;
   
   /**
    * Only stores the references; it performs no lookups or null checks of its own.
    */
   public PlayerLayoutBinding(@NonNull RelativeLayout rootView,
                              @NonNull FrameLayout frameLayout, @NonNull ImageView ivBack,
                              @NonNull ImageView ivFullscreen,
                              @NonNull ImageView ivPause, @NonNull ImageView ivPlay,
                              @NonNull LinearLayout layoutBottom,
                              @NonNull DGNavigationBar navigationBar,
                              @NonNull ProgressBar progressBar, @NonNull RelativeLayout root2,
                              @NonNull TextView tvTime, @NonNull VideoSeekBar videoSeekBar) {
      this.root = rootView;
      this.frameLayout = frameLayout;
      this.ivBack = ivBack;
      this.ivFullscreen = ivFullscreen;
      this.ivPause = ivPause;
      this.ivPlay = ivPlay;
      this.layoutBottom = layoutBottom;
      this.navigationBar = navigationBar;
      this.progressBar = progressBar;
      this.root2 = root2;
      this.tvTime = tvTime;
      this.videoSeekBar = videoSeekBar;
   }
   
   @Override
   @NonNull
   public RelativeLayout getRoot() {
      return root;
   }
   
   @NonNull
   public static PlayerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
      // With no parent the layout is never attached, and the root's XML layout parameters are not
      // applied because there is no parent to generate them.
      return inflate(inflater, null, false);
   }
   
   @NonNull
   public static PlayerLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflating with attachToRoot false and adding the view afterwards keeps the returned view
      // the layout root rather than the parent; parent must be non-null when attachToParent is
      // true.
      View root = inflater.inflate(LayoutRes.LAYOUT_PLAYER, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }
   
   @NonNull
   public static PlayerLayoutBinding bind(@NonNull View rootView) {
      // Holds the ID of the last lookup so the error below can name the view that was missing.
      int id;
      // Each break leaves this labelled block and falls through to the throw; the only normal exit
      // is the return after all lookups succeed.
      missingId:
      {
         id = PlayerViewIds.frameLayout;
         FrameLayout frameLayout = rootView.findViewById(id);
         if (frameLayout == null) {
            break missingId;
         }
         
         id = PlayerViewIds.ivBack;
         ImageView ivBack = rootView.findViewById(id);
         if (ivBack == null) {
            break missingId;
         }
         
         id = PlayerViewIds.ivFullscreen;
         ImageView ivFullscreen = rootView.findViewById(id);
         if (ivFullscreen == null) {
            break missingId;
         }
         
         id = PlayerViewIds.ivPause;
         ImageView ivPause = rootView.findViewById(id);
         if (ivPause == null) {
            break missingId;
         }
         
         id = PlayerViewIds.ivPlay;
         ImageView ivPlay = rootView.findViewById(id);
         if (ivPlay == null) {
            break missingId;
         }
         
         id = PlayerViewIds.layoutBottom;
         LinearLayout layoutBottom = rootView.findViewById(id);
         if (layoutBottom == null) {
            break missingId;
         }
         
         id = PlayerViewIds.navigationBar;
         DGNavigationBar navigationBar = rootView.findViewById(id);
         if (navigationBar == null) {
            break missingId;
         }
         
         id = PlayerViewIds.progressBar;
         ProgressBar progressBar = rootView.findViewById(id);
         if (progressBar == null) {
            break missingId;
         }
         
         // The cast throws ClassCastException if the inflated root is not a RelativeLayout; the
         // root itself needs no ID lookup.
         RelativeLayout root = (RelativeLayout) rootView;
         
         id = PlayerViewIds.tvTime;
         TextView tvTime = rootView.findViewById(id);
         if (tvTime == null) {
            break missingId;
         }
         
         id = PlayerViewIds.videoSeekBar;
         VideoSeekBar videoSeekBar = rootView.findViewById(id);
         if (videoSeekBar == null) {
            break missingId;
         }
         
         return new PlayerLayoutBinding((RelativeLayout) rootView, frameLayout, ivBack, ivFullscreen,
               ivPause, ivPlay, layoutBottom, navigationBar, progressBar, root, tvTime,
               videoSeekBar);
      }
      // getResourceName gives the package:type/entry form, so a missing time label yields a
      // message such as "Missing required view with ID: <package>:id/tvTime".
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
