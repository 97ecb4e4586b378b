package com.ixtenix.felis.billing.core

import androidx.work.WorkInfo
import kotlinx.coroutines.flow.FlowCollector

private val verifyPurchasesResult: suspend FlowCollector<WorkInfo>.(result: WorkInfo?) -> Boolean = { workInfo ->
    if (workInfo != null) {
        // A null WorkInfo is never emitted and yields false, like a terminal state.
        emit(workInfo)
    }

    // Proceed only when the WorkInfo exists and is not in the terminal states, e.g. success, failure or cancellation.
    when (workInfo?.state) {
        null, WorkInfo.State.SUCCEEDED, WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> false
        else -> true
    }
}
