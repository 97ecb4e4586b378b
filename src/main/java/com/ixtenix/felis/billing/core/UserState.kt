package com.ixtenix.felis.billing.core

/**
 * The billing user state that the billing component hands BillingCore as its tracker
 * (BillingComponent.userStateTracker).
 */
interface UserState : BillingListener
