package com.ixtenix.felis.billing.core.database

/**
 * Where a stored purchase is in its processing: bought, confirmed on the store, confirmed by the
 * consumer (the game), or expired. Stored by ordinal, so the order must stay stable.
 */
enum class ProcessorState {
    BuyCompleted,
    ConfirmedOnStore,
    ConfirmedByConsumer,
    Expired,
}
