/*
 * Two set-up steps the splash screen runs: one loads FelisErrorReporting, the other loads the
 * compliance service from FelisCore, each with the given context.
 */
package com.ixtenix.felis.publisher.core

import android.content.Context
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.errorreporting.FelisErrorReporting

/**
 * The set-up steps the splash screen posts once the SDK is known not to be disabled.
 */
internal class PublisherComponent {

    /** Error reporting set-up: starts the registered crash and error reporting backends. */
    fun setUpCrashHandler(context: Context) {
        FelisErrorReporting.load(context)
    }

    /** Compliance set-up: the app's compliance service is a Loader of the application context. */
    fun setUpCompliance(context: Context) {
        FelisCore.getCompliance().load(context)
    }
}
