/*
 * Clears the user's data through a chain of steps. clearUserData opens a first confirmation
 * dialog, and confirming it opens a final one. Confirming that sends a signed backend request. On
 * success the app's user data is wiped through ActivityManager, and on failure a fail dialog is
 * shown. The steps are linked by UserStateAction codes. Each dialog result reaches a listener that
 * is registered on the activity's navigation before the dialog opens.
 */
package com.ixtenix.felis.userstate

import android.app.ActivityManager
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.HelperUtils
import appusers.api.AppUsersApi
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import com.ixtenix.felis.core.util.toStringMap
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.hankislands.mi.R
import dagger.Lazy as InstanceProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import navigation2.Destination
import signature.SignatureMagic

class UserStateImpl(
  private val activity: FragmentActivity,
  private val api: InstanceProvider<AppUsersApi>,
  private val queryParamsProvider: CommonQueryParamsProvider,
  private val infoProvider: EnvironmentInfo,
  private val requestScope: CoroutineScope,
  private val clearScope: CoroutineScope
) : UserState {
  /**
   * Each dialog gets its own request code, and each listener acts only on results carrying its
   * code.
   */
  private val REQUEST_CODE_FIRST_CONFIRM = 155
  private val REQUEST_CODE_SECOND_CONFIRM = 156
  private val REQUEST_CODE_DIALOG_FAIL = 157

  override fun clearUserData() {
    clearScope.launch {
      showConfirmDialog(activity,
        REQUEST_CODE_FIRST_CONFIRM,
        R.string.fls_user_state_clean_data_first_title,
        R.string.fls_user_state_clean_data_first_content,
        UserStateAction(this@UserStateImpl,1))
    }
  }

  private fun showConfirmDialog(
    activity: FragmentActivity,
    requestCode: Int,
    titleString: Int,
    contentString: Int,
    supplier: () -> Any
  ) {
    val callback = object : Navigation.ActivityResultListener {
      override fun onActivityResult(reqCode: Int, resultCode: Int, data: Bundle?): Boolean {
        // Result code 2 counts as confirmation. The listener removes itself before running the
        // next step, so that step runs once. Any other request code or result returns false and
        // leaves the listener registered.
        if (reqCode == requestCode && resultCode == 2) {
          HelperUtils.getNavigation(activity).removeResultListener(this)
          supplier.invoke()
          return true
        } else {
          return false
        }
      }
    }
    // Because the listener is registered before navigating, it is already in place when the
    // dialog's result arrives.
    HelperUtils.getNavigation(activity).observeResults(activity, callback)
    HelperUtils.getNavigation(activity).navigateToDestination(Destination.ConfirmationDialog(activity.getString(titleString),
      activity.getString(contentString),
      activity.getString(R.string.fls_common_cancel),
      activity.getString(R.string.fls_user_state_clean_data_button)
    ), requestCode)
  }

  internal fun showFinalConfirm() {
    showConfirmDialog(activity,
      REQUEST_CODE_SECOND_CONFIRM,
      R.string.fls_user_state_clean_data_final_title,
      R.string.fls_user_state_clean_data_final_content,
      UserStateAction(this,0))
  }

  internal fun startCleanRequest() {
    // Code 3 wipes the app data and code 2 shows the fail dialog.
    val successAction = UserStateAction(this, 3)
    val failAction = UserStateAction(this, 2)
    requestScope.launch {
      FelisErrorReporting.reportBreadcrumb(marker.name, "clearUserData BE request")

      val params = mutableMapOf<String, String>()
      // Signature params go in first, so the uid set on the next line replaces any "uid" key they
      // contain.
      params.putAll(queryParamsProvider.generateSignatureParams(SignatureMagic.UserState).toStringMap())
      params["uid"] = infoProvider.fetchUid()
      // The response body is ignored. Only whether the call throws decides between the success
      // action and the fail action.
      runCatching { api.get().postAppUsers(params) }
        .onSuccess { _ ->
          successAction()
        }
        .onFailure { _ ->
          FelisErrorReporting.reportBreadcrumb(marker.name, "clear user data backend call fail")

          failAction()
        }
    }
  }

  internal fun showCleanFailDialog() {
    // The cancel label is null and no result listener is registered, so nothing here reacts to
    // this dialog's result.
    HelperUtils.getNavigation(activity).navigateToDestination(Destination.ConfirmationDialog(activity.getString(R.string.fls_user_state_clean_data_fail_title),
      activity.getString(R.string.fls_user_state_clean_data_fail_content),
      null,
      activity.getString(R.string.fls_user_state_clean_data_fail_button)
    ), REQUEST_CODE_DIALOG_FAIL)
  }

  /**
   * clearApplicationUserData erases the app's own data, as clearing it from system settings would,
   * and the process is killed. The boolean it returns is ignored.
   */
  internal fun clearAppData() {
    (activity.getSystemService(android.app.Activity.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()
  }
}
