/*
 * Holds a loading screen's views as final fields: the root layout, four images, an outlined text
 * and a progress bar. Code reaches each view directly, without lookups.
 */
package app.binding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixtenix.felis.loadingscreen.core.ui.OutlineTextView;
import com.ixtenix.felis.loadingscreen.core.ui.ProgressBarView;

/**
 * View binding of layout fls_loading_screen.
 */
public final class FlsLoadingScreenBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;
   @NonNull
   public final ImageView imgAge;
   @NonNull
   public final ImageView imgBackground;
   @NonNull
   public final ImageView imgGpid;
   @NonNull
   public final ImageView imgLogo;
   @NonNull
   public final OutlineTextView outlineTxt;
   @NonNull
   public final ProgressBarView progressBar;

   public FlsLoadingScreenBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgAge,
         @NonNull ImageView imgBackground, @NonNull ImageView imgGpid, @NonNull ImageView imgLogo,
         @NonNull OutlineTextView outlineTxt, @NonNull ProgressBarView progressBar) {
      this.rootView = rootView;
      this.imgAge = imgAge;
      this.imgBackground = imgBackground;
      this.imgGpid = imgGpid;
      this.imgLogo = imgLogo;
      this.outlineTxt = outlineTxt;
      this.progressBar = progressBar;
   }

   /**
    * The root field is private, so this ViewBinding getter is the only way to reach it.
    */
   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return rootView;
   }
}
