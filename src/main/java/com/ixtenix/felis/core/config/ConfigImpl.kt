/*
 * Exposes remote configuration as a Config by delegating to RemoteConfigRepository. Each suspend
 * getter calls fetchConfig and returns one section, or null when no config is available.
 * subscribeTo turns any getter into LiveData that is read again in the shared scope on every
 * repository state emission, and after the first publish it passes on only changed values.
 */
package com.ixtenix.felis.core.config

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.config.AnalyticsConfig
import app.config.ConfigState
import app.config.ConnectivityTestConfig
import app.config.DeviceInfo2
import app.config.ExternalApp
import app.config.General
import app.config.ServiceUrls
import app.config.User
import app.config.UserSupport
import app.config.VideoGallery2
import app.config.DebugInfo
import app.config.NativeAppConfig
import com.ixtenix.felis.core.config.domain.AntiAddiction
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.config.domain.GameWallConfig
import com.ixtenix.felis.core.config.domain.RefreshReason
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConfigImpl(
    private val repository: RemoteConfigRepository,
    private val scope: CoroutineScope
): Config {

    override fun refresh(reason: RefreshReason) {
        repository.refresh(reason)
    }

    /**
     * Returns the repository's base URL, not a config section.
     */
    override suspend fun load(): String? {
        return repository.getBaseUrl()
    }

    /**
     * Each getter from here on calls fetchConfig on its own and null-safely picks one field.
     */
    override suspend fun getServiceUrls(): ServiceUrls? {
        return repository.fetchConfig()?.serviceUrls
    }

    override suspend fun getConnectivityTest(): ConnectivityTestConfig? {
        return repository.fetchConfig()?.connectivityTest
    }

    override val liveConfig: LiveData<ConfigState>
        get() = repository.state


    override suspend fun getExternalApps(): List<ExternalApp>? {
        return repository.fetchConfig()?.externalApps
    }

    override suspend fun getGeneral(): General? {
        return repository.fetchConfig()?.general
    }

    override suspend fun getUser(): User? {
        return repository.fetchConfig()?.user
    }

    override suspend fun getDeviceInfo(): DeviceInfo2? {
        return repository.fetchConfig()?.deviceInfo
    }

    override suspend fun getNativeAppConfig(): NativeAppConfig? {
        return repository.fetchConfig()?.nativeAppConfig
    }

    override suspend fun getUserSupport(): UserSupport? {
        return repository.fetchConfig()?.userSupport
    }

    override suspend fun getTimeStamp(): Long? {
        return repository.fetchConfig()?.refreshInterval
    }

    override suspend fun getGameWall(): GameWallConfig? {
        return repository.fetchConfig()?.gameWall
    }

    override suspend fun getVideoGallery(): VideoGallery2? {
        return repository.fetchConfig()?.videoGallery
    }

    override suspend fun getAnalytics(): AnalyticsConfig? {
        return repository.fetchConfig()?.analytics
    }

    override suspend fun getAds(): Ads? {
        return repository.fetchConfig()?.ads
    }

    override suspend fun getDebugInfo(): DebugInfo? {
        return repository.fetchConfig()?.debugInfo
    }

    override suspend fun getAntiAddiction(): AntiAddiction? {
        return repository.fetchConfig()?.antiAddiction
    }

    /**
     * The observer and the direct launch below share the first flag, so until one of them has
     * published, a launch writes its value even if it equals the current one. For example, if get
     * yields null at start, the check null == null would otherwise drop it, and observers would
     * receive nothing.
     */
    override fun <T> subscribeTo(get: suspend Config.() -> T?): LiveData<T> {
        val result = MediatorLiveData<T>()
        var first = true

        // This runs only while result has active observers and liveConfig has a value, and each
        // emission launches a fresh read.
        result.addSource(liveConfig) {
            launchUpdateValue(get, result, { first }) {
                first = false
            }
        }

        // This immediate read publishes even if liveConfig has not emitted yet.
        launchUpdateValue(get, result, { first }) {
            first = false
        }

        return result
    }

    // Re-reads the value and publishes it on the first run or when it has changed
    internal fun <T> launchUpdateValue(
        get: suspend Config.() -> T?,
        result: MediatorLiveData<T>,
        isFirstProvider: () -> Boolean,
        onFinish: () -> Unit
    ) = scope.launch {
        // The getter runs with this instance as its receiver.
        val value = get(this@ConfigImpl)

        // Equality uses equals, and separate launches may finish in either order, so the last to
        // finish wins.
        if (!isFirstProvider() && result.value == value) {
            return@launch
        }

        result.value = value
        onFinish()
    }
}
