/*
 * Adds one operation to a Context-typed Loader: launching a purchase flow from an Activity.
 */
package app.services.api

import android.app.Activity
import android.content.Context

import app.loader.Loader

public interface BillingFlowLauncher : Loader<Context> {
    public fun launchPurchaseFlow(
        activity: Activity,
        params: BillingFlowParams
    )
}
