/*
 * Sealed set of purchase events, each tied to the product it concerns; all but Failed carry the
 * related Purchase, while Failed carries a BillingResult reason instead. Constructors are
 * restricted to the library group (Failed to the group prefix), so outside code receives these
 * objects rather than building them.
 */
package com.ixtenix.felis.billing.api

import androidx.annotation.RestrictTo

/**
 * Holds an update of a [Purchase] for one of [InAppProduct].
 */
sealed class PurchaseUpdate(val product: InAppProduct) {

    /**
     * The add flag is accepted but ignored; it is never stored on the instance.
     */
    class Purchased @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP) constructor(
        product: InAppProduct,
        val purchase: Purchase,
        @Suppress("UNUSED_PARAMETER") add: Boolean
    ) : PurchaseUpdate(product)

    class Restored @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP) constructor(
        product: InAppProduct,
        val purchase: Purchase
    ) : PurchaseUpdate(product)

    class Acknowledged @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP) constructor(
        product: InAppProduct,
        val purchase: Purchase
    ) : PurchaseUpdate(product)

    /**
     * Uses the broader group-prefix restriction, unlike the other subclasses, and holds the
     * failing BillingResult in place of a purchase.
     */
    class Failed @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX) constructor(
        product: InAppProduct,
        val reason: BillingResult
    ) : PurchaseUpdate(product)

    class Consumed @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP) constructor(
        product: InAppProduct,
        val purchase: Purchase
    ) : PurchaseUpdate(product)

    class Cancelled @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP) constructor(
        product: InAppProduct,
        val purchase: Purchase
    ) : PurchaseUpdate(product)

    /**
     * Takes a ProductSnapshot and passes it up as the product, so details and product refer to the
     * same object.
     */
    class Pending @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP) constructor(
        val details: ProductSnapshot,
        val purchase: Purchase
    ) : PurchaseUpdate(details)

    class Deferred @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP) constructor(
        product: InAppProduct,
        val purchase: Purchase,
        @Suppress("UNUSED_PARAMETER") add: Boolean
    ) : PurchaseUpdate(product)

    class Refunded @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP) constructor(product: InAppProduct, val purchase: Purchase) : PurchaseUpdate(product)

    class Completed @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP) constructor(product: InAppProduct, val purchase: Purchase) : PurchaseUpdate(product)

    class Event @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP) constructor(product: InAppProduct, val purchase: Purchase) : PurchaseUpdate(product)
}
