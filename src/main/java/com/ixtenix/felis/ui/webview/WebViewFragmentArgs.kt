/*
 * Holds the arguments for the web view screen as a NavArgs value and rebuilds them from a Bundle.
 * The Bundle must carry both strings, and the three optional values fall back to the constructor's
 * defaults when their keys are absent.
 */
package com.ixtenix.felis.ui.webview

import android.os.Bundle
import androidx.navigation.NavArgs

data class WebViewFragmentArgs(
  val url: String,
  val sourceVendorId: String,
  val lockOrientation: Boolean = true,
  val addCloseButtonPadding: Boolean = false,
  val orientationWhenLock: Int = 7
) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): WebViewFragmentArgs {
      // The class loader is set on the Bundle before any value is read from it.
      bundle.setClassLoader(WebViewFragmentArgs::class.java.classLoader)
      val url: String
      // Both a missing key and a key stored as null throw IllegalArgumentException, each with its
      // own message.
      if (bundle.containsKey("url")) {
        url = bundle.getString("url") ?: throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.")
      } else {
        throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
      }
      val sourceVendorId: String
      if (bundle.containsKey("sourceVendorId")) {
        sourceVendorId = bundle.getString("sourceVendorId") ?: throw IllegalArgumentException("Argument \"sourceVendorId\" is marked as non-null but was passed a null value.")
      } else {
        throw IllegalArgumentException("Required argument \"sourceVendorId\" is missing and does not have an android:defaultValue")
      }
      val lockOrientation: Boolean
      // If the key is absent this is true, the same as the constructor default, so building the
      // args in code or from a Bundle gives equal results.
      lockOrientation = if (bundle.containsKey("lockOrientation")) {
        bundle.getBoolean("lockOrientation")
      } else {
        true
      }
      val addCloseButtonPadding: Boolean
      addCloseButtonPadding = if (bundle.containsKey("addCloseButtonPadding")) {
        bundle.getBoolean("addCloseButtonPadding")
      } else {
        false
      }
      val orientationWhenLock: Int
      // If the key is absent this is 7, matching the constructor default.
      orientationWhenLock = if (bundle.containsKey("orientationWhenLock")) {
        bundle.getInt("orientationWhenLock")
      } else {
        7
      }
      return WebViewFragmentArgs(url, sourceVendorId, lockOrientation, addCloseButtonPadding,
          orientationWhenLock)
    }
  }
}
