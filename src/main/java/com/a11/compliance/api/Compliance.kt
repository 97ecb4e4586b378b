package com.a11.compliance.api

import android.app.Activity
import android.content.Context
import androidx.annotation.MainThread
import com.a11.compliance.api.data.SubjectDataSource
import com.evvavex.core.ComplianceImpl
import app.consent.SubjectContext
import app.setup.ComplianceCallbacks
import app.setup.ComplianceConfig
import app.setup.ConsentCallback

/**
 * A11 Compliance Module
 */
public interface Compliance {
    /**
     * Returns whether the compliance module is enabled.
     */
    public val isEnabled: Boolean

    /**
     * Call this function to define default age limit.
     */
    public fun setAgeLimit(mininmalValidAge: Int)

    /**
     * Stores the subject's birth year, which the age checks read.
     */
    public fun setBirthYear(birthYear: Int)

    /**
     * Shared implementation, built on the first read of instance.value; the default lazy mode is
     * synchronized, so concurrent first reads get the same object.
     */
    public companion object {
        public val instance: Lazy<ComplianceImpl> = lazy { ComplianceImpl() }
    }

    /**
     * Returns implementation of [SubjectDataSource] which gets the data for displaying consent dialogs.
     */
    public val subjectDataProvider: SubjectDataSource

    /**
     * Configures compliance module. Must be called prior to [initialize].
     *
     * @param context current context.
     */
    public fun configure(context: Context, config: ComplianceConfig)

    /**
     * Initializes the compliance module.
     */
    @MainThread
    public fun initialize(activity: Activity)

    /**
     * Start collecting user's consent in case needed.
     */
    @MainThread
    public fun collectPreferences(activity: Activity, consentLang: String = "all")

    /**
     * Clear user's consent.
     */
    public fun clear()

    /**
     * Version of the compliance configuration.
     */
    public val complianceConfigVersion: String
        get() = "4.0.0-NOIMPL"

    /**
     * Returns current ComplianceChecker instance.
     */
    public val checker: ComplianceChecker

    /**
     * Add compliance callback.
     */
    @MainThread
    public fun addListener(listener: ComplianceCallbacks)

    /**
     * Syncs the compliance state for the subject's context.
     */
    @MainThread
    public fun updateSubjectContext(subjectContext: SubjectContext)

    /**
     * Counterpart of addListener and, like it, annotated to run on the main thread.
     */
    @MainThread
    public fun removeListener(listener: ComplianceCallbacks)

    /**
     * Show consent dialog.
     */
    @MainThread
    public fun showConsentDialog(activity: Activity, dialogListener: ConsentCallback)

    /**
     * Get current state if user consent has already been set up completely.
     */
    public val isConsentCollected: Boolean
}
