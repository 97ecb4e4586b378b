/*
 * Contract shared by the manager and the binding: four fire-and-forget steps that return nothing,
 * plus one readable button state.
 */
package com.ixtenix.engine.promo

/**
 * The promo news steps the engine asks for (see [PromoNewsAction]), and what the news last told
 * about the manual news button.
 */
interface PromoNewsRepository {

    /** The text (cached image path, or "default") of the manual news button; null hides it. */
    val buttonText: String?

    fun initNews()

    fun openAutoNews()

    fun openTalbeVio()

    fun onBackPressed()
}
