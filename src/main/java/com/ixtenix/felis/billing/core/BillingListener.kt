/*
 * Declares an empty marker interface that implementers satisfy without providing any members.
 */
package com.ixtenix.felis.billing.core

interface BillingListener
