/*
 * Defines the whole contract the app uses. The order is configure, then initialize, then consent
 * collection and checks. Listeners, ready and update callbacks report state changes back, and the
 * per-vendor questions are answered as booleans. getComplianceConfigVersion is the only member
 * with a body.
 */
package com.ixtenix.compliance.api

import android.app.Activity
import android.content.Context
import androidx.annotation.MainThread
import app.loader.Loader
import com.ixtenix.compliance.api.data.SubjectDataProvider
import compliance.consent.ConsentConfig
import compliance.consent.ConsentListener
import compliance.consent.FlowCallback
import model.ConsentData

/**
 * The compliance module as the app sees it: configure and initialize it, collect the subject's
 * consent, and ask the [ComplianceChecker] what is allowed. Implemented by
 * app.compliance.ComplianceWrapper over the com.a11 module, and by compliance.ComplianceManager
 * when no module is available. Implementations are found with ServiceLoader and loaded with the
 * application context (see app.di2.ComplianceProvider).
 */
interface Compliance : Loader<Context> {

    /**
     * Sets the module up; must be called before [initialize].
     */
    fun configure(context: Context, config: ConsentConfig)

    /**
     * Annotated for the main thread; per configure's contract it must come after configure.
     */
    @MainThread
    fun initialize(activity: Activity)

    /**
     * Loader's entry point, which receives a Context.
     */
    override fun load(arg: Context)

    /**
     * Passes the subject's context (publisher-provided id, home country, debug overrides) and
     * syncs the compliance state for it.
     */
    fun updateConsentData(consentData: ConsentData)

    /**
     * Version of the compliance configuration.
     */
    fun getComplianceConfigVersion(): String = "4.0.0-NOIMPL"

    /**
     * Implementations decide what is reset; nothing here defines it.
     */
    fun clear()

    /**
     * Whether the module is usable at all.
     */
    fun isEnabled(): Boolean

    /**
     * Whether the subject's consent has been collected completely.
     */
    fun isConsentCollected(): Boolean

    /**
     * Takes the minimum valid age that the stored birth year is measured against.
     */
    fun setAgeLimit(i: Int)

    /**
     * Passes the subject's birth year (in China, the one the real-name check gives) to the module.
     */
    fun setBirthYear(birthYear: Int)

    /**
     * Gives access to the subject's own data.
     */
    fun getSubjectDataProvider(): SubjectDataProvider

    /**
     * The entry point to every per-app, per-vendor and per-feature check.
     */
    fun getChecker(): ComplianceChecker

    /**
     * Starts collecting the subject's consent when it is needed.
     */
    @MainThread
    fun collectPreferences(activity: Activity, preferenceCollectorId: String)

    /**
     * Main-thread only; the callback hears how the dialog flow ends.
     */
    @MainThread
    fun showConsentDialog(activity: Activity, callback: FlowCallback)

    /**
     * Main-thread only, like removeListener; pair each add with a remove to stop the callbacks.
     */
    @MainThread
    fun addListener(listener: ConsentListener)

    @MainThread
    fun removeListener(listener: ConsentListener)

    /**
     * [listener] is told when compliance is ready, with the screen orientation it asks of the host
     * activity (an ActivityInfo.SCREEN_ORIENTATION_ value), or null to keep the current one.
     */
    @MainThread
    fun setOnReadyListener(listener: (Int?) -> Any?)

    /**
     * [listener] runs each time the subject's compliance preferences change.
     */
    fun addOnUpdateListener(listener: () -> Unit)

    /**
     * Whether the vendor's SDK may be initialized.
     */
    fun isInitializationAllowed(vendorId: String): Boolean

    /**
     * Whether the vendor may track the user (third-party analytics).
     */
    fun isTrackingAllowed(vendorId: String): Boolean

    /**
     * Whether the advertising ID may be collected and shared with the vendor.
     */
    fun canCollectAAID(vendorId: String): Boolean
}
