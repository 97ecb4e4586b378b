/*
 * Forwards the compliance API's consent events to the engine as NativeInterface messages. The
 * observer added in init hands this binding to ComplianceSyncTask, with 0 on create and with 1 on
 * destroy.
 */
package com.ixtenix.engine.compliance

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.compliance2.ComplianceSyncTask
import com.ixtenix.compliance.api.data.Preference
import com.ixtenix.engine.messaging.EngineMessenger
import compliance.consent.ConsentListener
import org.json.JSONArray

/**
 * The engine's compliance binding for one activity: the activity the consent screens are shown
 * on, the lifecycle they follow and the messenger that reports back to the engine. From the
 * lifecycle's create to its destroy, the compliance API's consent events reach the engine.
 */
class ComplianceBindingImpl(
    val activity: Activity,
    val lifecycleOwner: LifecycleOwner,
    val messenger: EngineMessenger,
) : ComplianceBinding {

    /** Tells the engine each consent event; updated preferences go as a JSON array of their names. */
    val complianceListener = object : ConsentListener {
        // Events that carry no data send an empty string as the message.
        override fun onInitialized() = messenger.sendMessage("NativeInterface", "_OnConsentInitialized", "")

        override fun onReset() = messenger.sendMessage("NativeInterface", "_OnConsentReset", "")

        // Each preference is reduced to its name: two preferences named A and B become ["A","B"],
        // and an empty list becomes [].
        override fun onPreferencesUpdated(preferenceList: List<Preference>) =
            messenger.sendMessage("NativeInterface", "_OnConsentPreferencesUpdated", JSONArray(preferenceList.map { it.name }).toString())

        override fun onDismissed() = messenger.sendMessage("NativeInterface", "_OnConsentDismissed", "")
    }

    /**
     * complianceListener is declared above, so it is already set when this runs. This matters
     * because addObserver can call onCreate immediately if the lifecycle is already created.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) = ComplianceSyncTask(this@ComplianceBindingImpl, 0).run()

            override fun onDestroy(owner: LifecycleOwner) = ComplianceSyncTask(this@ComplianceBindingImpl, 1).run()
        })
    }
}
