/*
 * Volatile, so a dismissal time written on one thread is seen by reads on any other thread.
 */
package app.consent

/**
 * Interstitial timing shared by the full-screen ad facades: [loadDelay] is the time (epoch ms) the
 * last interstitial was dismissed, 0 before any. AutoLoadInterstitialAds measures its cooldown from
 * it, so a load waits until the cooldown after that dismissal has passed.
 */
object AdsDefaults {
    @Volatile
    @JvmStatic
    var loadDelay: Long = 0L
}
