/*
 * Builds the billing component over AppComponent.instance and an AppHelper, then loads billing.
 * The component is assigned before FelisBilling.load runs, so it is already set when the Billing
 * implementation loads.
 */
package com.ixtenix.felis.billing

import app.billing3.BillingComponent
import app.billing3.BillingComponentImpl
import app.debug.InitProvider
import app.di.AppComponent
import app.util.AppHelper
import com.ixtenix.felis.billing.api.FelisBilling

/**
 * Starts billing with the app: builds the billing component over the app component (so it must
 * run after FelisInitProvider, i.e. with a lower initOrder) and loads the registered Billing
 * implementation (META-INF/services/com.ixtenix.felis.billing.api.Billing), which MainActivity's
 * injection then reads from FelisBilling.instance.
 */
class FelisBillingInitProvider : InitProvider({ context ->
    BillingComponent.instance = BillingComponentImpl(AppComponent.instance, AppHelper())
    /**
     * Throws IllegalStateException here unless exactly one Billing is registered.
     */
    FelisBilling.load(context)
})
