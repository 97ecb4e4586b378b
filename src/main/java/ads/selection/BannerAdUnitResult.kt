package ads.selection

import com.ixtenix.inventory.navidad.ads.banners.BannerAdAdapter
import evvivan.AdUnitResult

/**
 * The stored result of one banner adapter in the banner unit's result storage
 * (AdEventReportingController.createAdUnitResult).
 */
class BannerAdUnitResult(adapter: BannerAdAdapter?) : AdUnitResult(adapter)
