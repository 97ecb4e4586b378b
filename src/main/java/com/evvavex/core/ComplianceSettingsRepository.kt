package com.evvavex.core

import kotlinx.coroutines.CompletableDeferred
import app.setup.ComplianceConfig

class ComplianceSettingsRepository (val config: ComplianceConfig) {

    private var publisherProvidedId: String? = null
    private val publisherIdDeferred = CompletableDeferred<String>()

    init {
        if (config.publisherProvidedId.takeIf { it.isNotEmpty() } != null) {
            val id = config.publisherProvidedId.takeIf { it.isNotEmpty() }
            id?.let {
                publisherProvidedId = it
                publisherIdDeferred.complete(it)
            }
        }
    }

    suspend fun getPublisherProvidedId(): String {
        if (config.ccpaApplies) {
            // Under CCPA this never waits, and no configured id gives an empty string.
            return publisherProvidedId ?: ""
        }

        // Only init completes this, so with an empty configured id it is not awaited: the id that
        // the subject context set on the config since then, if any, is returned.
        if (publisherProvidedId == null) return config.publisherProvidedId
        publisherIdDeferred.await()
        // The field is set before the deferred completes, so it is non-null here.
        return publisherProvidedId!!
    }
}
