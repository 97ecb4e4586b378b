package analytics

/** The billing load events under the names the billing core imports. */
typealias LoadProductsStartEvent = AnalyticsEvents.LoadProductsStart

/** Load finished: the duration goes in as the time, the success flag as the products flag. */
@Suppress("FunctionName")
fun LoadProductsEndEvent(durationMs: Long, isSuccess: Boolean, error: String?) =
    AnalyticsEvents.LoadProductsFinished(time = durationMs, products = isSuccess, it = error)
