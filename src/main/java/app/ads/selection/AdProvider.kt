package app.ads.selection

import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbNotificationHandler

/**
 * The adapter factories the ads component binds, in the order it binds them, together with the
 * notification handler the RTB bids of their adapters are reported through.
 */
class AdProvider(
    adAdapterFactory1: AdAdapterFactory,
    adAdapterFactory2: AdAdapterFactory,
    adAdapterFactory3: AdAdapterFactory,
    adAdapterFactory4: AdAdapterFactory,
    adAdapterFactory5: AdAdapterFactory,
    adAdapterFactory6: AdAdapterFactory,
    adAdapterFactory7: AdAdapterFactory,
    adAdapterFactory8: AdAdapterFactory,
    adAdapterFactory9: AdAdapterFactory,
    adAdapterFactory10: AdAdapterFactory,
    adAdapterFactory11: AdAdapterFactory,
    adAdapterFactory12: AdAdapterFactory,
    adAdapterFactory13: AdAdapterFactory,
    adAdapterFactory14: AdAdapterFactory,
    adAdapterFactory15: AdAdapterFactory,
    adAdapterFactory16: AdAdapterFactory,
    adAdapterFactory17: AdAdapterFactory,
    adAdapterFactory18: AdAdapterFactory,
    adAdapterFactory19: AdAdapterFactory,
    adAdapterFactory20: AdAdapterFactory,
    adAdapterFactory21: AdAdapterFactory,
    adAdapterFactory22: AdAdapterFactory,
    adAdapterFactory23: AdAdapterFactory,
    adAdapterFactory24: AdAdapterFactory,
    adAdapterFactory25: AdAdapterFactory,
    adAdapterFactory26: AdAdapterFactory,
    adAdapterFactory27: AdAdapterFactory,
    adAdapterFactory28: AdAdapterFactory,
    adAdapterFactory29: AdAdapterFactory,
    adAdapterFactory30: AdAdapterFactory,
    adAdapterFactory31: AdAdapterFactory,
    val rtbNotificationHandler: RtbNotificationHandler,
) {
    val adAdapterFactories: List<AdAdapterFactory> = listOf(
        adAdapterFactory1, adAdapterFactory2, adAdapterFactory3, adAdapterFactory4, adAdapterFactory5, adAdapterFactory6, adAdapterFactory7, adAdapterFactory8, adAdapterFactory9, adAdapterFactory10, adAdapterFactory11, adAdapterFactory12, adAdapterFactory13, adAdapterFactory14, adAdapterFactory15, adAdapterFactory16, adAdapterFactory17, adAdapterFactory18, adAdapterFactory19, adAdapterFactory20, adAdapterFactory21, adAdapterFactory22, adAdapterFactory23, adAdapterFactory24, adAdapterFactory25, adAdapterFactory26, adAdapterFactory27, adAdapterFactory28, adAdapterFactory29, adAdapterFactory30, adAdapterFactory31
    )
}
