/*
 * Purchase lifecycle states. PurchaseProcessor acts on BuyCompleted and ConfirmedByConsumer and
 * leaves ConfirmedOnStore and Expired alone.
 */
package com.ixtenix.felis.billing.core.database

/**
 * Where a stored purchase is in its processing: bought, confirmed by the consumer (the game),
 * confirmed on the store, or expired. Stored by ordinal, so the order must stay stable.
 */
enum class ProcessorState {
    BuyCompleted,
    ConfirmedByConsumer,
    ConfirmedOnStore,
    Expired,
}
