/*
 * Wraps one purchase and, when invoked, pushes it into the repository's purchase-update stream.
 */
package com.ixtenix.felis.billing.core.repository

import com.ixtenix.felis.billing.core.database.Purchase

internal class EmitPurchaseUpdate(
    private val repository: PurchaseRepositoryImpl,
    private val update: Purchase,
) {
    suspend operator fun invoke() {
        repository.mutablePurchaseUpdates.emit(update)
    }
}
