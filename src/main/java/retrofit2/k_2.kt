/*
 * Turns a Retrofit service-method invocation into a network call. invoke builds a new OkHttpCall
 * from the request factory, the instance, the arguments, the call factory and the converter, then
 * hands it to the subclass's c, which decides what the caller gets. a_2 returns the call adapter's
 * result as is. b_2 and c_2 serve suspend methods: each takes the continuation from the last
 * argument and returns either a value or COROUTINE_SUSPENDED, with b_2 awaiting the body and c_2
 * yielding the whole Response. The file-level suppression lets this file use kotlinx's internal
 * CancellableContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package retrofit2

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

import kotlinx.coroutines.CancellableContinuationImpl

import okhttp3.ResponseBody

internal abstract class k_2<ResponseT : Any, ReturnT : Any>(
    val a: RequestFactory,
    val b: okhttp3.Call.Factory,
    val c: Converter<ResponseBody, ResponseT>
) : ServiceMethod<ReturnT>() {
    final override fun invoke(instance: Any?, args: Array<Any?>): ReturnT? {
        val call = OkHttpCall(a, instance, args, b, c)
        return c(call, args)
    }

    /**
     * Receives a call that has not run yet; for suspend methods, args still ends with the
     * continuation.
     */
    abstract fun c(call: Call<ResponseT>, args: Array<Any?>): ReturnT?

    class a_2<ResponseT : Any, ReturnT : Any>(
        requestFactory: RequestFactory,
        callFactory: okhttp3.Call.Factory,
        responseConverter: Converter<ResponseBody, ResponseT>,
        val d: CallAdapter<ResponseT, ReturnT>
    ) : k_2<ResponseT, ReturnT>(
        requestFactory, callFactory, responseConverter
    ) {
        // Non-suspending path: args is ignored and whatever the adapter returns goes straight back
        // to the caller.
        override fun c(call: Call<ResponseT>, args: Array<Any?>): ReturnT? {
            return d.adapt(call)
        }
    }

    class b_2<ResponseT : Any>(
        requestFactory: RequestFactory,
        callFactory: okhttp3.Call.Factory,
        responseConverter: Converter<ResponseBody, ResponseT>,
        val d: CallAdapter<ResponseT, Call<ResponseT>>,
        private val isNullable: Boolean,
        val e: Boolean
    ) : k_2<ResponseT, Any>(requestFactory, callFactory, responseConverter) {
        override fun c(call: Call<ResponseT>, args: Array<Any?>): Any? {
            // Adapting happens before the try, so an exception from the adapter is thrown from
            // invoke directly instead of through the continuation.
            val callOut = d.adapt(call)
            // The continuation of the suspended service method is always its last argument.
            @Suppress("UNCHECKED_CAST")
            val continuation = args[args.size - 1] as Continuation<Any?>
            return try {
                // e is tested before isNullable, so with both true the Unit branch runs. The
                // branches differ only in the element type the adapted call is cast to before
                // awaiting.
                if (e) {
                    @Suppress("UNCHECKED_CAST")
                    val unitCall = callOut as Call<Unit?>
                    (suspend { unitCall.await() }).startCoroutineUninterceptedOrReturn(continuation)
                } else if (isNullable) {
                    @Suppress("UNCHECKED_CAST")
                    val nullableCall = callOut as Call<ResponseT?>
                    (suspend { nullableCall.await() }).startCoroutineUninterceptedOrReturn(continuation)
                } else {
                    (suspend { callOut.await() }).startCoroutineUninterceptedOrReturn(continuation)
                }
            } catch (e: VirtualMachineError) {
                // JVM failures such as VirtualMachineError, ThreadDeath and LinkageError escape c
                // directly, and these catches must stay ahead of the Throwable catch, which would
                // otherwise take them. Any other throwable is rethrown inside a started coroutine
                // through suspendAndThrow, so it reaches the caller through the continuation.
                throw e
            } catch (e: ThreadDeath) {
                throw e
            } catch (e: LinkageError) {
                throw e
            } catch (t: Throwable) {
                (suspend { t.suspendAndThrow() }).startCoroutineUninterceptedOrReturn(continuation)
            }
        }
    }

    class c_2<ResponseT : Any>(
        requestFactory: RequestFactory,
        callFactory: okhttp3.Call.Factory,
        responseConverter: Converter<ResponseBody, ResponseT>,
        val d: CallAdapter<ResponseT, Call<ResponseT>>
    ) : k_2<ResponseT, Any>(
        requestFactory, callFactory, responseConverter
    ) {
        override fun c(call: Call<ResponseT>, args: Array<Any?>): Any? {
            val callOut = d.adapt(call)
            // args must be non-empty, since the continuation is read from its last slot.
            @Suppress("UNCHECKED_CAST")
            val continuation = args[args.size - 1] as Continuation<Any?>
            return try {
                // Suspends until the enqueued call delivers its response; cancelling cancels the call.
                val cancellable = CancellableContinuationImpl(continuation.intercepted(), 1)
                cancellable.initCancellability()
                cancellable.invokeOnCancellation { callOut.cancel() }
                @Suppress("UNCHECKED_CAST")
                (callOut as Call<Any>).enqueue(m_2(cancellable))
                // Returns COROUTINE_SUSPENDED while the callback has not fired yet, or the
                // Response if it already has. If the call already failed, this throws, and the
                // catch below reroutes the exception through the continuation.
                cancellable.getResult()
            } catch (e: Exception) {
                (suspend { e.suspendAndThrow() }).startCoroutineUninterceptedOrReturn(continuation)
            }
        }
    }
}
