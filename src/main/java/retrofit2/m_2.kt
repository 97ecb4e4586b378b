/*
 * Bridges a Callback to a continuation, resuming with the throwable on failure and otherwise with
 * the Response, whatever its status.
 */
package retrofit2

import kotlinx.coroutines.CancellableContinuation

class m_2(
    val a: CancellableContinuation<Response<Any>>
) : Callback<Any> {
    override fun onFailure(call: Call<Any>, t: Throwable) {
        a.resumeWith(Result.failure(t))
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        a.resumeWith(Result.success(response))
    }
}
