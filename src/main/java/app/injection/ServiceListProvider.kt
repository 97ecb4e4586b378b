/*
 * Static lookup that walks ServiceLoader's lazy iterator once per call, so every call creates and
 * loads fresh handler instances, in the order ServiceLoader yields them.
 */
package app.injection

import androidx.fragment.app.FragmentActivity
import navigation.DeepLinkHandler
import java.util.ServiceLoader

/**
 * MainActivity's service list: every registered [DeepLinkHandler]
 * (META-INF/services/navigation.DeepLinkHandler), each loaded with the activity. Unlike the
 * single-implementation lookups, any number may be registered; none gives an empty list.
 */
object ServiceListProvider {
    @JvmStatic
    fun loadServices(activity: FragmentActivity): List<DeepLinkHandler> {
        val services = ArrayList<DeepLinkHandler>()
        for (handler in ServiceLoader.load(DeepLinkHandler::class.java, DeepLinkHandler::class.java.classLoader)) {
            // Each handler is loaded before it joins the list, so an exception from any load ends
            // the call without returning a list.
            handler.load(activity)
            services.add(handler)
        }
        return services
    }
}
