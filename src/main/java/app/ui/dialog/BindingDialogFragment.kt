/*
 * Base dialog that inflates a view binding from a factory supplied by the subclass, shows it with
 * no title, a transparent window background and no outside-touch cancel, and drops the binding in
 * onDestroy.
 */
package app.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

abstract class BindingDialogFragment<VB : ViewBinding> : DialogFragment() {

    private var binding: VB? = null

    abstract fun inflateBinding(): (inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean) -> VB

    /**
     * Meant for use only between onCreateView and onDestroy, while the field is set.
     */
    fun getBinding(): VB = binding as VB

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflater comes from the fragment context, not the passed inflater, and the view is
        // not attached to the container.
        binding = inflateBinding()(LayoutInflater.from(context), container, false)
        return requireNotNull(binding).root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }
}
