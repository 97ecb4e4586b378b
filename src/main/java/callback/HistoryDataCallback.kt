/*
 * Bridges a store callback to a coroutine: the suspended call returns the value or throws the
 * error.
 */
package callback

import com.ixtenix.felis.billing.core.BillingResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes a suspended store call with the result or the error the store reports.
 */
class HistoryDataCallback<T>(private val continuation: Continuation<T>) : BillingResultCallback<T> {

    override fun onSuccess(result: T) {
        // The result goes through unchanged, including null when T allows it.
        continuation.resume(result)
    }

    override fun onError(error: Throwable) {
        continuation.resumeWithException(error)
    }
}
