package app.consent

/**
 * Vendor information as a key-value map.
 * @property infoMap the vendor data.
 */
data class VendorInfo(
    val infoMap: Map<String, String> = emptyMap()
)
