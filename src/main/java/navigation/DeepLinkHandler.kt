/*
 * A Loader of Context that also handles deep links in an activity.
 */
package navigation

import android.app.Activity
import android.content.Context
import app.loader.Loader

interface DeepLinkHandler : Loader<Context> {
	fun handleDeepLink(deepLink: String, activity: Activity): Boolean
}
