/*
 * Groups the service endpoints: four optional URL lists and one optional receipt notify path, each
 * of which may be null.
 */
package app.config

data class ServiceUrls(
    val appHostnameProviders: List<String>?,
    val navidadAnalyticsUrlProviders: List<String>?,
    val navidadHeaderBiddingAuctionUrls: List<String>?,
    val antiAddictionUrls: List<String>?,
    val receiptNotifyPathProvider: String?

) {
    /**
     * Printed labels add a List suffix to the list fields' names.
     */
    override fun toString() =
        "ServiceUrls(appHostnameProviderList=$appHostnameProviders, " +
            "navidadAnalyticsUrlProviderList=$navidadAnalyticsUrlProviders, " +
            "navidadHeaderBiddingAuctionUrlList=$navidadHeaderBiddingAuctionUrls, " +
            "antiAddictionUrlList=$antiAddictionUrls, " +
            "receiptNotifyPathProvider=$receiptNotifyPathProvider)"
}
