/*
 * Passes the engine's news calls straight to a PromoNewsRepository. Every step except
 * onBackPressed and getButtonText first leaves an error-reporting breadcrumb and then delegates,
 * so crash reports show which news step the engine asked for last. This class adds no threading of
 * its own.
 */
package com.ixtenix.engine.promo

import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.felis.errorreporting.FelisErrorReporting

/**
 * The engine's promo news calls (named after the steps of [PromoNewsAction]), passed to the
 * activity's promo news repository.
 */
class PromoNewsBindingImpl(
    private val repository: PromoNewsRepository,
) : InventoryBinding.PromoNewsBinding {

    fun initNews() {
        FelisErrorReporting.reportBreadcrumb("PromoNewsBinding", "initNews")
        repository.initNews()
    }

    fun openAutoNews() {
        FelisErrorReporting.reportBreadcrumb("PromoNewsBinding", "openAutoNews")
        repository.openAutoNews()
    }

    fun openTalbeVio() {
        FelisErrorReporting.reportBreadcrumb("PromoNewsBinding", "openTalbeVio")
        repository.openTalbeVio()
    }

    fun onBackPressed() {
        repository.onBackPressed()
    }

    /** The manual news button's text, or null while there is no button. */
    fun getButtonText(): String? = repository.buttonText
}
