/*
 * Extends the provider instance with a show that returns the MREC as a view for the caller to
 * place.
 */
package provider

import android.view.View
import app.ads.provider.AdInstance

/**
 * MREC ad of an outside provider: initialized, loaded and presented through [AdInstance]; show
 * hands out the loaded MREC view, or null when there is none; freed with destroy.
 */
interface MrecAdProviderProxy : AdInstance {
    fun show(): View?
}
