/*
 * Supplies the AdEventJsonBuilder returned by its getInstance method whenever Dagger asks this
 * factory for a value.
 */
package ad.factories

import app.ads.json.AdEventJsonBuilder
import dagger.internal.Factory

class AdEventUtilFactory : Factory<Any> {

    override fun get(): Any {
        return AdEventJsonBuilder.getInstance()
    }


    object SingletonHolder {
        val INSTANCE = AdEventUtilFactory()
    }
}
