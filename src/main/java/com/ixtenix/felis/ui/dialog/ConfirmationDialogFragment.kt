/*
 * Builds a confirmation dialog from navigation arguments. It inflates a layout, looks up six
 * required child views, and fills in the title and message. Each button is shown only when its
 * text differs from the placeholder. Hiding either button also hides the spacer, and the button
 * row disappears when both buttons are hidden. The result is an AlertDialog around the inflated
 * root, with a transparent window background and cancelability taken from the arguments.
 */
package com.ixtenix.felis.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.navArgs
import androidx.viewbinding.ViewBindings

import com.ixtenix.hankislands.mi.R

import app.ui.dialog.ConfirmationClickListener
import app.ui.dialog.ConfirmationDialogArgs

class ConfirmationDialogFragment : DialogFragment() {

    /**
     * Arguments are read lazily from the fragment's arguments bundle on first access, which here
     * happens inside onCreateDialog.
     */
    val args: ConfirmationDialogArgs by navArgs()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = layoutInflater.inflate(R.layout.fls_ui_confirmation_dialog, null, false)
        // Each lookup fails at once with a NullPointerException that names the missing resource,
        // instead of failing later on a null view.
        val btnNegative = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btn_negative)
            ?: throw missingView(view, R.id.btn_negative)
        val btnPositive = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btn_positive)
            ?: throw missingView(view, R.id.btn_positive)
        val buttonSpace = ViewBindings.findChildViewById<Space>(view, R.id.button_space)
            ?: throw missingView(view, R.id.button_space)
        val buttonsContainer = ViewBindings.findChildViewById<LinearLayout>(view, R.id.buttons_container)
            ?: throw missingView(view, R.id.buttons_container)
        val tvMessage = ViewBindings.findChildViewById<TextView>(view, R.id.tv_message)
            ?: throw missingView(view, R.id.tv_message)
        val tvTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tv_title)
            ?: throw missingView(view, R.id.tv_title)
        // The layout's root must be a LinearLayout, or this cast throws.
        val root = view as LinearLayout

        tvTitle.text = args.title
        tvMessage.text = args.message

        // A button whose text is the default placeholder is not shown
        val positiveText = args.positiveButton.takeUnless { it == "Destination.DEFAULT_VALUE" }
        if (positiveText != null) {
            btnPositive.text = positiveText
            btnPositive.setOnClickListener(ConfirmationClickListener(this, 0))
        } else {
            btnPositive.isVisible = false
            buttonSpace.isVisible = false
        }

        val negativeText = args.negativeButton.takeUnless { it == "Destination.DEFAULT_VALUE" }
        if (negativeText != null) {
            btnNegative.text = negativeText
            btnNegative.setOnClickListener(ConfirmationClickListener(this, 1))
        } else {
            btnNegative.isVisible = false
            buttonSpace.isVisible = false
        }

        // When no button has text, for example when both arguments equal the placeholder, the
        // whole button row is hidden and only the title and message remain.
        if (!btnPositive.isVisible && !btnNegative.isVisible) {
            buttonsContainer.isVisible = false
        }

        val dialog = AlertDialog.Builder(requireContext())
            .setView(root)
            .create()

        // This is set on the fragment, so DialogFragment applies it to the dialog it shows,
        // covering back presses and outside touches.
        isCancelable = args.isCancelable

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    private fun missingView(view: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    companion object
}
