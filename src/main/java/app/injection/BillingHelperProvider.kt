/*
 * Stateless factory returning FelisBilling's instance on each get; InstanceHolder keeps one shared
 * factory.
 */
package app.injection

import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.FelisBilling
import dagger.internal.Factory

/**
 * The app's billing service.
 */
class BillingHelperProvider : Factory<Billing> {
    override fun get(): Billing = FelisBilling.instance

    class InstanceHolder private constructor() {
        companion object {
            @JvmField
            val INSTANCE = BillingHelperProvider()
        }
    }
}
