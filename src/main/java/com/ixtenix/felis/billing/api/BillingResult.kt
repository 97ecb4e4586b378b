/*
 * Billing outcome states: idle, success, canceled, already owned, or an error wrapping a throwable
 * with an optional message.
 */
package com.ixtenix.felis.billing.api

sealed class BillingResult(val message: String? = null) {
    object Idle : BillingResult()
    object Success : BillingResult()
    object Canceled : BillingResult()
    object AlreadyOwned : BillingResult()
    class Error(val exception: Throwable, message: String? = null) : BillingResult(message) {
        override fun toString(): String = "Error(${exception.message})"
    }
}
