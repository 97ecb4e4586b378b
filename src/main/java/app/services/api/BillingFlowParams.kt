package app.services.api

/**
 * What a purchase flow is started with through [BillingFlowLauncher.launchPurchaseFlow]. The
 * launcher is an outside billing service found through ServiceLoader; nothing in the app reads
 * any field of it.
 */
class BillingFlowParams
