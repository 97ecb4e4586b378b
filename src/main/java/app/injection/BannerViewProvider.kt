/*
 * Each get builds a new container with one FrameLayout child and attaches it to the activity's
 * main view.
 */
package app.injection

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixtenix.hankislands.mi.R
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Builds the container that banners and the dream bubble are placed in: a RelativeLayout at the
 * bottom of the main view, on top of what is already there.
 */
class BannerViewProvider(private val activity: Provider<Activity>) : Factory<RelativeLayout> {
    override fun get(): RelativeLayout {
        val activity = activity.get()
        val container = RelativeLayout(activity)
        // Banners and the dream bubble go into the container's single FrameLayout child; the banner
        // is aligned top or bottom through the container's ConstraintLayout params in the main view.
        container.addView(FrameLayout(activity))
        // The activity's layout must already hold felis_main_view when get runs. Added last, the
        // container draws above the earlier children and stays pinned to the parent's bottom.
        activity.findViewById<ViewGroup>(R.id.felis_main_view).addView(
            container,
            ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID }
        )
        // The container is returned already attached, so placing it in another parent first needs
        // it removed from this one.
        return container
    }
}
