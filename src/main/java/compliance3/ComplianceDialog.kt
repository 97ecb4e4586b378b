/*
 * Dialog that shows the compliance progress indicator layout with the system bars hidden.
 */
package compliance3

import android.app.Activity
import android.app.Dialog
import android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
import com.a11.compliance.core.util.hideSystemBars
import com.ixtenix.hankislands.mi.R

class ComplianceDialog(activity: Activity) : Dialog(activity, R.style.Compliance_Dialog) {

    init {
        setContentView(R.layout.compliance_progress_indicator)
    }

    override fun show() {
        val window = checkNotNull(window)
        // FLAG_NOT_FOCUSABLE is set before show and cleared after it, so the window is attached
        // non-focusable with the bars already hidden and becomes focusable afterwards.
        window.setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE)
        val decorView = window.decorView
        window.hideSystemBars(decorView)
        super.show()
        window.clearFlags(FLAG_NOT_FOCUSABLE)
    }
}
