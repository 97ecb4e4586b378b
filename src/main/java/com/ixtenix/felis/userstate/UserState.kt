/*
 * Contract for clearing user data, with a shared "UserState" logging marker.
 */
package com.ixtenix.felis.userstate

import org.slf4j.Marker
import org.slf4j.MarkerFactory

interface UserState {
  val marker: Marker
    get() = MarkerFactory.getMarker("UserState")

  fun clearUserData()
}
