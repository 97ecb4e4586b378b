/*
 * Navigation arguments for a confirmation dialog: five required values read from a Bundle.
 * fromBundle checks each key in turn and throws IllegalArgumentException on the first missing key
 * or null string, so a bundle missing both title and message reports title.
 */
package app.ui.dialog

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Equality, hashing and copy come from the data class over all five fields.
 */
data class ConfirmationDialogArgs(
    val title: String,
    val message: String,
    val positiveButton: String,
    val negativeButton: String,
    val isCancelable: Boolean
) : NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): ConfirmationDialogArgs {
            // The bundle's class loader is set before any get call reads from it.
            bundle.classLoader = ConfirmationDialogArgs::class.java.classLoader
            return ConfirmationDialogArgs(
                title = if (bundle.containsKey("title")) {
                    // A present key holding null is rejected just like a missing key, only with a
                    // different message.
                    bundle.getString("title") ?: throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                } else {
                    throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
                },
                message = if (bundle.containsKey("message")) {
                    // Message and both button labels follow the same present-and-non-null rule as
                    // title.
                    bundle.getString("message") ?: throw IllegalArgumentException("Argument \"message\" is marked as non-null but was passed a null value.")
                } else {
                    throw IllegalArgumentException("Required argument \"message\" is missing and does not have an android:defaultValue")
                },
                positiveButton = if (bundle.containsKey("positiveButton")) {
                    bundle.getString("positiveButton") ?: throw IllegalArgumentException("Argument \"positiveButton\" is marked as non-null but was passed a null value.")
                } else {
                    throw IllegalArgumentException("Required argument \"positiveButton\" is missing and does not have an android:defaultValue")
                },
                negativeButton = if (bundle.containsKey("negativeButton")) {
                    bundle.getString("negativeButton") ?: throw IllegalArgumentException("Argument \"negativeButton\" is marked as non-null but was passed a null value.")
                } else {
                    throw IllegalArgumentException("Required argument \"negativeButton\" is missing and does not have an android:defaultValue")
                },
                isCancelable = bundle.containsKey("isCancelable").let { containsRequiredArgument ->
                    if (!containsRequiredArgument) throw IllegalArgumentException("Required argument \"isCancelable\" is missing and does not have an android:defaultValue")
                    // Only presence is checked here; getBoolean never returns null, and a key
                    // holding a non-boolean value reads as false.
                    bundle.getBoolean("isCancelable")
                }
            )
        }
    }

    /**
     * Replaces the data class format but lists the same five fields in declaration order.
     */
    override fun toString(): String =
        "ConfirmationDialogFragmentArgs(title=$title, message=$message, positiveButton=$positiveButton, negativeButton=$negativeButton, isCancelable=$isCancelable)"
}
