/*
 * Builds the age reminder dialog's view: it inflates the layout, confirms that five child views
 * exist, sets the combined message text and makes the exit image trigger the activity's back
 * handling. If any child is absent, no view is returned and a NullPointerException naming that
 * child's resource is thrown instead.
 */
package com.ixtenix.felis.loadingscreen

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.ixtenix.hankislands.mi.R

class AgeReminderFragment : Fragment() {

    companion object {
        const val ZERO = 0
    }

    /**
     * The layout is inflated with a null parent, so the container's layout params are not applied;
     * the annotation silences the lint warning about that.
     */
    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fls_ls_age_reminder_dialog, null, false)

        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.imgExit
        // Each nested check sets missingId before its lookup, so a failure reports the first
        // absent view, in the order exit image, header image, scroll view, content text, header
        // text.
        val imgExit = ViewBindings.findChildViewById<ImageView>(view, R.id.imgExit)
        if (imgExit != null) {
            missingId = R.id.imgHeader
            if (ViewBindings.findChildViewById<ImageView>(view, R.id.imgHeader) != null) {
                missingId = R.id.scrollView
                if (ViewBindings.findChildViewById<ScrollView>(view, R.id.scrollView) != null) {
                    missingId = R.id.txtContent
                    val txtContent = ViewBindings.findChildViewById<TextView>(view, R.id.txtContent)
                    if (txtContent != null) {
                        missingId = R.id.txtHeader
                        if (ViewBindings.findChildViewById<TextView>(view, R.id.txtHeader) != null) {
                            // The cast throws ClassCastException if the layout's root is not a
                            // ConstraintLayout.
                            val root = view as ConstraintLayout

                            imgExit.setOnClickListener {
                                requireActivity().onBackPressed()
                            }

                            // The two string resources are joined with a single space between
                            // them.
                            txtContent.text =
                                requireContext().getString(R.string.fls_loading_screen_cn_age_reminder_dialog_content) + " " + requireContext().getString(
                                    R.string.fls_loading_screen_cn_age_reminder_game_specific
                                )

                            return root
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

}
