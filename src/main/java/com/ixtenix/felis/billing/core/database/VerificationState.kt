/*
 * PurchaseJsonAdapter reads and writes it through the enum adapter that Moshi supplies.
 */
package com.ixtenix.felis.billing.core.database

/**
 * Whether the receipt of a stored purchase has been verified with the server. Stored by ordinal,
 * so the order must stay stable.
 */
enum class VerificationState {
    Unverified,
    Verified,
}
