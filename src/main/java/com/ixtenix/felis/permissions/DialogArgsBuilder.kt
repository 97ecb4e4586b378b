package com.ixtenix.felis.permissions

import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.navigation.NavArgs

/**
 * Arguments of PermissionDialogFragment: message, icon and button texts as resource ids, 0 meaning
 * "none" (a button with text 0 is hidden).
 */
data class DialogArgsBuilder(
    @StringRes val message: Int,
    @DrawableRes val icon: Int = 0,
    @StringRes val positiveText: Int = 0,
    @StringRes val cancelText: Int = 0,
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putInt("message", message)
        putInt("icon", icon)
        putInt("positiveText", positiveText)
        putInt("cancelText", cancelText)
    }

    companion object {
        /**
         * navArgs() finds this by reflection.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): DialogArgsBuilder {
            bundle.classLoader = DialogArgsBuilder::class.java.classLoader
            require(bundle.containsKey("message")) { "Required argument \"message\" is missing" }
            return DialogArgsBuilder(
                message = bundle.getInt("message"),
                icon = bundle.getInt("icon", 0),
                positiveText = bundle.getInt("positiveText", 0),
                cancelText = bundle.getInt("cancelText", 0),
            )
        }
    }
}
