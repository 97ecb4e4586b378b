/*
 * Keeps one process-wide ActivityCache of UserStateProvider instances, shared through this object.
 */
package com.ixtenix.felis.userstate

import app.retrofit.UserStateProvider
import com.ixtenix.felis.core.util.ActivityCache

object UserStateCache {
  val cache = ActivityCache<UserStateProvider>()
}
