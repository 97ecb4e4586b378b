/*
 * Wraps a subclass's remote update in analytics reporting and turns its outcome into a success
 * flag. performUpdateWithDelay sends a start event, then runs doUpdate. On success it sends a
 * completion event with the elapsed time and returns true. On any exception it sends a failure
 * event with a mapped NetworkFailure and returns false. Subclasses supply dataType and doUpdate,
 * and can use parseStream to read a response body into a typed object through the shared JSON
 * parser.
 */
package com.app.compliance.core.state.updater

import app.consent.SubjectContext
import com.a11.compliance.core.analytics.Analytics
import com.a11.compliance.core.analytics.ComplianceEvent
import com.a11.compliance.core.analytics.DataType
import com.a11.compliance.core.analytics.DataUpdateMode
import com.a11.compliance.core.analytics.NetworkFailure
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.a11.compliance.core.state.RetryException
import com.a11.compliance.core.state.RetryExceptionType
import com.a11.compliance.core.util.AppLogger as Logger2
import com.app.compliance.core.data.internal.persistence.JsonParser2
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

internal abstract class BaseUpdater(
    private val analytics: Analytics,
    private val sharedPreferences: SharedPreferencesDataProvider,
    private val jsonParser: JsonParser2
) : StateUpdater {
    /**
     * Tags every event this class sends, so subclasses must return a stable value.
     */
    abstract val dataType: DataType

    @Throws(IOException::class)
    protected abstract suspend fun doUpdate(
        subjectContext: SubjectContext
    ): DataUpdateMode

    /**
     * The delay argument is reported as policyVersion in all three events. Every Exception thrown
     * by doUpdate is caught here, so callers only ever see true or false.
     */
    override suspend fun performUpdateWithDelay(
        delay: Long,
        subjectContext: SubjectContext
    ): Boolean {
        Logger2.debug("updateState")
        val startTime = System.currentTimeMillis()
        analytics.send(
            consentInfo = ComplianceEvent(
                dataType = dataType,
                mode = sharedPreferences.getComplianceMode(),
                policyVersion = delay
            )
        )
        // Stays OTHER unless a RetryException supplies a more specific type.
        var failure = NetworkFailure.OTHER

        try {
            val dataUpdatedMode = doUpdate(subjectContext)
            Logger2.debug("updateState - updateCompleted")

            // The message is the lowercased mode name, so DataUpdateMode.REMOTE is reported as
            // "remote".
            analytics.send(
                consentInfo = ComplianceEvent(
                    elapsedTime = System.currentTimeMillis() - startTime,
                    dataType = dataType,
                    mode = sharedPreferences.getComplianceMode(),
                    policyVersion = delay,
                    message = dataUpdatedMode.name.lowercase()
                )
            )
            return true
        } catch (e: RetryException) {
            Logger2.error("updateState - Error = ${e.message}")
            // Exhaustive over RetryExceptionType, so adding a type there breaks this when until it
            // is mapped.
            failure = when (e.type) {
                RetryExceptionType.MAX_RETRIES -> NetworkFailure.TIMEOUT
                RetryExceptionType.ERROR_STATUS_CODE -> NetworkFailure.SERVER_ERROR
                RetryExceptionType.OTHER -> NetworkFailure.OTHER
            }
        } catch (e: Exception) {
            // Any other exception, including an IOException from doUpdate, keeps the failure as
            // OTHER.
            Logger2.error("updateState - Error = ${e.message}")
        }

        // Reached only from the catch blocks, because the try block returns on success.
        analytics.send(
            consentInfo = ComplianceEvent(
                elapsedTime = System.currentTimeMillis() - startTime,
                dataType = dataType,
                mode = sharedPreferences.getComplianceMode(),
                policyVersion = delay,
                failure = failure
            )
        )
        return false
    }

    /**
     * Returns whatever jsonParser yields for the whole text, which may be null. The stream is read
     * to its end but is not closed here.
     */
    @Throws(IOException::class)
    protected fun <T> parseStream(
        stream: InputStream,
        c: Class<T>
    ): T? {
        val baos = ByteArrayOutputStream()
        val bufferSize = 1024
        val buffer = ByteArray(bufferSize)
        var len: Int

        // The also block stores each read count in len before the -1 end-of-stream check, and only
        // len bytes are copied, so a short final read adds no stale buffer bytes.
        while (stream.read(buffer).also { len = it } != -1) {
            baos.write(buffer, 0, len)
        }
        // Decoding once, after all bytes are collected, keeps a multi-byte UTF-8 character from
        // being split across two 1024-byte chunks.
        val resultString = baos.toString(Charsets.UTF_8.name())
        return jsonParser.fromJson(c, resultString)
    }
}
