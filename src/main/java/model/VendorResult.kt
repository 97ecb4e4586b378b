package model

/**
 * Vendor information as a key-value map, for the vendor's SDK.
 */
data class VendorResult(
    val infoMap: Map<String, String> = emptyMap()
)
