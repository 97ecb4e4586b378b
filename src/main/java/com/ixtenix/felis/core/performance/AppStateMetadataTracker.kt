/*
 * Records app state changes in error reporting. Each call overwrites the single metadata key, so
 * the metadata holds only the latest state, while the breadcrumbs keep the sequence of states. The
 * same state is also kept in currentState for reads in the app.
 */
package com.ixtenix.felis.core.performance

import com.ixtenix.felis.errorreporting.FelisErrorReporting

/**
 * Keeps the app's current state (loading, resumed, paused, showing a full-screen ad) as metadata
 * of the error reports and leaves a breadcrumb at each change, so a report tells what the app
 * was doing when it failed.
 */
class AppStateMetadataTracker {

    /**
     * The constant names are the text the reports show, so renaming a constant changes what
     * reports say.
     */
    enum class AppState {
        APP_LOADING,
        APP_RESUMED,
        APP_PAUSED,
        INTERSTITIAL_SHOW,
        INTERSTITIAL_CLOSED,
        REWARDED_SHOW,
        REWARDED_CLOSED
    }

    /** The last state set; null before the first one. */
    @Volatile
    var currentState: AppState? = null
        /**
         * Volatile, so a thread reading the state sees the last value set on any thread.
         */
        private set

    /**
     * Setting the same state twice still adds a second breadcrumb.
     */
    fun setAppState(state: AppState) {
        currentState = state
        FelisErrorReporting.addMetadata(SECTION, KEY_STATE, state.name)
        FelisErrorReporting.reportBreadcrumb(SECTION, state.name)
    }

    /** [setAppState] under the name the activity and bindings use. */
    fun track(state: AppState) = setAppState(state)

    private companion object {
        const val SECTION = "app"
        const val KEY_STATE = "state"
    }
}
