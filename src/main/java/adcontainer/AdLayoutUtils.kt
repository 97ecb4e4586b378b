/*
 * Picks which of an ad container's two labels to use from how the host view sits in a
 * ConstraintLayout.
 */
package adcontainer

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter

object AdLayoutUtils {

    /**
     * A container constrained to the parent's bottom shows its top label, any other its bottom label.
     */
    @JvmStatic
    fun <T : AdAdapter> setContainerVisibility(
        view: ViewGroup?,
        adContainerView: BaseAdContainerView<T>,
        keepHidden: Boolean
    ) {
        val params = view?.layoutParams
        // Zero is ConstraintLayout's parent id; a null view or other params take the else branch.
        if (params is ConstraintLayout.LayoutParams && params.bottomToBottom == 0) {
            adContainerView.labelContainer.visibility = View.GONE
            adContainerView.useBottomLabel = false
            // keepHidden leaves the chosen label as it was, yet the other still hides and
            // useBottomLabel still updates.
            if (!keepHidden) {
                adContainerView.topLabelContainer.visibility = View.VISIBLE
            }
        } else {
            adContainerView.topLabelContainer.visibility = View.GONE
            adContainerView.useBottomLabel = true
            if (!keepHidden) {
                adContainerView.labelContainer.visibility = View.VISIBLE
            }
        }
    }
}
