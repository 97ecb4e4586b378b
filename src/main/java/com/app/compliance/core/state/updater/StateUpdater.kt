package com.app.compliance.core.state.updater

import androidx.annotation.WorkerThread
import app.consent.SubjectContext

/**
 * State updaters handle checking for remote changes to applicable data and updating our storage implementations.
 */
internal interface StateUpdater {
    /**
     * Groups this updater with others in the same part. GlobalVendorListUpdater reports SECOND,
     * which separates it from updaters reporting FIRST.
     */
    val updatePart: UpdatePart

    /**
     * Performs check for work before deciding whether to update or not.
     */
    suspend fun shouldUpdateState(subjectContext: SubjectContext): Boolean

    /**
     * Updates the data after the given delay, if necessary.
     *
     * @param subjectContext What data is attached to the user for making decisions on processing
     *
     * @return Whether data was updated or not.
     */
    @WorkerThread
    suspend fun performUpdateWithDelay(delay: Long, subjectContext: SubjectContext): Boolean
}
