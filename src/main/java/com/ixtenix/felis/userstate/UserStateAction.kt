/*
 * Turns a receiver and an action code into a no-argument function, so a dialog or request callback
 * can run a later step. Codes 0 to 3 call UserStateImpl steps. Any other code builds a
 * UserStateFactory from a FragmentActivity receiver.
 */
package com.ixtenix.felis.userstate

import androidx.fragment.app.FragmentActivity
import app.di.AppComponent
import app.retrofit.UserStateFactory

class UserStateAction constructor(private val receiver: Any, private val actionType: Int) : () -> Any {

  override fun invoke(): Any {
    return when(actionType) {
      0 -> (receiver as UserStateImpl).startCleanRequest()
      1 -> (receiver as UserStateImpl).showFinalConfirm()
      2 -> (receiver as UserStateImpl).showCleanFailDialog()
      3 -> (receiver as UserStateImpl).clearAppData()
      else -> UserStateFactory(
        AppComponent.getInstance(), (receiver as FragmentActivity), null)
    }
  }
}
