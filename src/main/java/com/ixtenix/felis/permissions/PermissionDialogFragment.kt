/*
 * A dialog fragment that shows a message, an optional icon and up to two buttons, all taken from
 * DialogArgsBuilder navigation arguments. It reports 1 through navigation when the positive button
 * is pressed. It reports 2 for the cancel button or any other dismissal.
 */
package com.ixtenix.felis.permissions

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.navArgs
import com.ixtenix.hankislands.mi.R
import com.ixtenix.hankislands.mi.databinding.FlsPermissionDialogBinding
import fragmentnavigation.navigation

class PermissionDialogFragment : DialogFragment() {

    /**
     * navArgs reads the arguments lazily on first access of args.
     */
    private val navArgsLazy = navArgs<DialogArgsBuilder>()
    private val args get() = navArgsLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Result 2 stands unless the positive button sets another one
        navigation.setResult(2)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = FlsPermissionDialogBinding.inflate(layoutInflater)
        with(binding) {
            // A text id of 0 hides the button; the same rule applies to the cancel button and the
            // icon.
            if (args.positiveText == 0) {
                btnPositive.isVisible = false
            } else {
                with(btnPositive) {
                    setText(args.positiveText)
                    setOnClickListener {
                        navigation.setResult(1)
                        dismiss()
                    }
                }
            }

            if (args.cancelText == 0) {
                btnCancel.isVisible = false
            } else {
                with(btnCancel) {
                    setText(args.cancelText)
                    setOnClickListener {
                        navigation.setResult(2)
                        dismiss()
                    }
                }
            }

            val hasIcon = args.icon != 0
            if (hasIcon) {
                imgIcon.setImageResource(args.icon)
            } else {
                imgIcon.isVisible = false
                // Without the icon, a top padding is added so the text does not sit against the
                // dialog edge.
                tvText.setPadding(tvText.paddingLeft, resources.getDimensionPixelOffset(R.dimen.fls_permission_dialog_text_spacing), tvText.paddingRight, tvText.paddingBottom)
            }

            tvText.setText(args.message)
        }

        return AlertDialog.Builder(requireContext()).setView(binding.root).create().also {
            // Back press and outside taps dismiss only when a cancel button is shown; those
            // dismissals keep the default result 2.
            isCancelable = args.cancelText != 0
            // A transparent window background leaves only the inflated layout visible.
            it.window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    companion object {
        const val NO_REQUEST_CODE = 0
    }
}
