/*
 * Writes a verification state and data to one saved purchase under the repository mutex, then
 * re-reads it outside the lock and emits it as an update.
 */
package com.ixtenix.felis.billing.core.repository

import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.core.database.VerificationState
import com.ixtenix.felis.billing.core.domain.PurchasePriceImpl
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import kotlinx.coroutines.sync.withLock

internal class UpdateVerificationState(
    private val repository: PurchaseRepositoryImpl,
    private val verificationData: Purchase.PurchaseVerificationData,
    private val purchaseId: Long,
    private val newState: VerificationState,
) {
    suspend operator fun invoke() {
        // updateVerification returns the count of matched rows; the lock keeps this write from
        // interleaving with other work guarded by the same mutex.
        val matchedCount = repository.mutex.withLock {
            repository.purchaseDao.get().updateVerification(
                id = purchaseId,
                newState = newState,
                verificationData = PurchaseVerificationDataImpl(
                    valid = verificationData.isValid,
                    price = verificationData.purchasePrice?.run {
                        PurchasePriceImpl(
                            amount = amount,
                            currency = currency
                        )
                    }
                ),
            )
        }
        // Zero matched rows means no purchase has this id, so the caller gets PurchaseNotUpdated
        // and nothing is emitted.
        if (matchedCount == 0) {
            throw PurchaseRepository.PurchaseNotUpdated()
        }

        repository.purchaseDao.get().getById(purchaseId)?.run(repository::emitPurchaseUpdate)
    }
}
