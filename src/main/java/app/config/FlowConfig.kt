package app.config

import android.content.Context
import com.ixtenix.felis.core.FelisCore

/**
 * The app's build-time settings: string resources read by name, for settings that are looked
 * up by a key (such as the OM SDK partner identifier).
 */
class ResourceConfig(private val context: Context) {

    /** The string resource named [name], or [defaultValue] when the app has none of that name. */
    fun getString(name: String, defaultValue: String): String {
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id == 0) defaultValue else context.getString(id)
    }
}

/** The app's build-time settings, over the application context. */
fun FLOW_CONFIG(): ResourceConfig = ResourceConfig(FelisCore.component.context)
