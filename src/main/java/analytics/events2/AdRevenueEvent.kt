package analytics.events2

/**
 * AdRevenue event.
 */
class AdRevenueEvent(
    price: Double,
    currency: String?,
    adUnitName: String?
) : Event.AdRevenue(price, currency, adUnitName)
