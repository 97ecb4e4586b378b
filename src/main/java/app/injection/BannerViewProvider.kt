package app.injection

import android.app.Activity
import android.view.ViewGroup
import android.widget.RelativeLayout
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Builds the container that banners and the dream bubble are placed in: a RelativeLayout that
 * covers the activity's content, on top of what is already there.
 */
class BannerViewProvider(private val activity: Provider<Activity>) : Factory<RelativeLayout> {
    override fun get(): RelativeLayout {
        val activity = activity.get()
        val container = RelativeLayout(activity)
        activity.findViewById<ViewGroup>(android.R.id.content).addView(
            container,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        return container
    }
}
