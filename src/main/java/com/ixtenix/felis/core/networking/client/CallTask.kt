/*
 * Adapts a Retrofit call to the Task contract, and through awaitResponse lets Retrofit callers run
 * via FelisHttpClient. awaitResponse chooses between the execute without a body and the parsing
 * execute based on the requested class.
 */
package com.ixtenix.felis.core.networking.client

import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.HttpException

/**
 * A Retrofit call as a [Task]: its key is the request's method and url; each run executes a
 * clone of the call, so a retry sends the request again.
 */
class CallTask(private val call: Call<ResponseBody>) : Task {

    /**
     * The key uses only the method and url of the original request, not its headers or body, so
     * two POSTs to the same url share one key.
     */
    override suspend fun getKey(commonQueryParamsProvider: CommonQueryParamsProvider): String {
        val request = call.request()
        return "${request.method} ${request.url}"
    }

    override suspend fun execute(): TaskResult<String> {
        val response = try {
            // Retrofit lets a Call run only once, so each run uses a clone; the original stays
            // unexecuted and can be cloned again on the next retry.
            call.clone().execute()
        } catch (e: IOException) {
            throw Task.TaskException(e.message, e)
        } catch (e: RuntimeException) {
            throw Task.TaskException(e.message, e)
        }
        if (!response.isSuccessful) {
            // Setting the status code marks this as a server error reply, which the retry loop
            // retries only when retryOnError is on.
            throw Task.TaskException(response.message(), HttpException(response), response.code())
        }
        // A missing body gives null data; string() reads the whole body and closes it.
        return TaskResult(response.body()?.string())
    }
}

/**
 * Runs this call through [httpClient] with the request [options]; a [Unit] class means the
 * response has no body to read. A failure throws [FelisHttpClient.ExecutionException].
 */
@Suppress("UNCHECKED_CAST")
suspend fun <T> Call<ResponseBody>.awaitResponse(
    httpClient: FelisHttpClient,
    clazz: Class<T>,
    options: (RequestBuilder.() -> Unit)? = null,
): T? {
    val task = CallTask(this)
    // For Unit the execute without a body runs, so no parsing is tried.
    if (clazz == Unit::class.java) {
        httpClient.execute(task, options)
        // The unchecked cast holds because T is Unit on this branch.
        return Unit as T
    }
    return httpClient.execute(task, clazz, options).data
}
