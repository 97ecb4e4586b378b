/*
 * A single marker and tag shared by all billing logging, so its output can be filtered by one
 * name.
 */
package com.ixtenix.felis.billing.core

import org.slf4j.Marker
import org.slf4j.MarkerFactory

/**
 * Log marker and tag of the billing code.
 */
object BillingLog {

    const val TAG: String = "Billing"

    @JvmField
    val marker: Marker = MarkerFactory.getMarker("Billing")
}
