/*
 * Shows a large indeterminate progress spinner in a dialog that the user cannot cancel, with a
 * transparent background and the system bars hidden. The spinner is kept in a field so that
 * onPause can schedule a redraw of it while the dialog stays in place.
 */
package com.ixtenix.felis.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment

class ProgressDialogFragment : DialogFragment() {

    private var progressBar: ProgressBar? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        progressBar = ProgressBar(activity, null, android.R.attr.progressBarStyleLarge)
        val dialog = AlertDialog.Builder(requireContext())
            .setView(progressBar)
            .create()

        // Back presses and outside touches do not close it, so it stays until it is dismissed from
        // code.
        isCancelable = false

        dialog.window?.let { window ->
            window.setBackgroundDrawableResource(android.R.color.transparent)

            val insetsController = WindowCompat.getInsetsController(window, window.decorView)
            insetsController.hide(WindowInsetsCompat.Type.systemBars())
            // Bars hidden above can still be revealed briefly by a swipe, and they hide again
            // afterwards.
            insetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }

        return dialog
    }

    override fun onPause() {
        super.onPause()

        if (!isRemoving) {
            // Redraw the progress bar shortly after a pause that does not remove the dialog
            progressBar?.let { bar -> bar.postDelayed({ bar.invalidate() }, 200) }
        }
    }
}
