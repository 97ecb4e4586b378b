/*
 * Holds references to the views of a loading-screen layout as a ViewBinding: the constructor
 * stores the root ConstraintLayout and an ImageView, and getRoot returns that root layout as the
 * binding's top-level view.
 */
package loadingscreen;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixtenix.felis.loadingscreen.core.ui.ProgressBarMaskView;

public final class LoadingScreenBinding2 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView imageView;

    public LoadingScreenBinding2(@NonNull ConstraintLayout rootLayout,
                                  @NonNull ImageView imageView,
                                  @NonNull ProgressBarMaskView progressBar) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
