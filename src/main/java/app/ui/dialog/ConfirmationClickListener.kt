package app.ui.dialog

import android.view.View
import fragmentnavigation.navigation
import com.ixtenix.felis.ui.dialog.ConfirmationDialogFragment

class ConfirmationClickListener(
    private val fragment: ConfirmationDialogFragment,
    private val buttonAction: Int
) : View.OnClickListener {

    // Reports result code 1 for action 0 and 2 for any other action, then closes the dialog
    override fun onClick(view: View?) {
        when (buttonAction) {
            0 -> {
                fragment.navigation.setResult(1)
                fragment.dismiss()
            }
            else -> {
                fragment.navigation.setResult(2)
                fragment.dismiss()
            }
        }
    }
}
