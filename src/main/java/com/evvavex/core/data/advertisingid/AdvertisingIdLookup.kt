/*
 * A zero-argument function object whose result depends on kind. Kinds 0 to 3 resolve Google Play
 * services advertising ID classes and methods through reflection, logging and returning null on
 * failure. Any other kind rebuilds the retriever list from the manager's config, in the same way
 * as the manager's lazy list. The owner must be a GoogleAdvertisingIdProvider for kinds 2 and 3
 * and an AdvertisingIdInfoManager for kinds above 3. The casts sit outside runCatching, so a wrong
 * owner throws ClassCastException.
 */
package com.evvavex.core.data.advertisingid

import android.content.Context
import com.a11.compliance.api.AdvertisingIdImplementation
import com.a11.compliance.core.util.AppLogger as Logger2

internal class AdvertisingIdLookup(
    private val owner: Any,
    private val kind: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            // Kind 0 returns the static getAdvertisingIdInfo(Context) Method, or null when the
            // class is absent.
            0 -> runCatching {
                Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                    .getMethod("getAdvertisingIdInfo", Context::class.java)
            }
                .onFailure { Logger2.debug("Can't load Google advertising id implementation: ${it.message}") }
                .getOrNull()

            1 -> runCatching {
                // The escaped dollar sign yields the binary name of the nested Info class, the
                // form that Class.forName requires.
                Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient${'$'}Info")
            }
                .onFailure { Logger2.debug("Can't load Google advertising id implementation: ${it.message}") }
                .getOrNull()

            2 -> {
                val provider = owner as GoogleAdvertisingIdProvider
                // If infoClass is null, checkNotNull throws inside runCatching, so this kind
                // yields null rather than throwing.
                runCatching {
                    checkNotNull(provider.infoClass).getMethod("getId")
                }
                    .onFailure { Logger2.debug("Can't load Google advertising id implementation: ${it.message}") }
                    .getOrNull()
            }

            3 -> {
                val provider = owner as GoogleAdvertisingIdProvider
                runCatching {
                    checkNotNull(provider.infoClass).getMethod("isLimitAdTrackingEnabled")
                }
                    .onFailure { Logger2.debug("Can't load Google advertising id implementation: ${it.message}") }
                    .getOrNull()
            }

            else -> when ((owner as AdvertisingIdInfoManager).advertisingIdRetrieverFactory.settingsRepository.config.advertisingIdImplementation) {
                AdvertisingIdImplementation.DISABLE -> emptyList<AdvertisingIdRetriever>()
                AdvertisingIdImplementation.AUTO -> listOf(
                    HuaweiAdvertisingIdProvider(),
                    AmazonAdvertisingIdRetriever(),
                    GoogleAdvertisingIdProvider(),
                )

                AdvertisingIdImplementation.GOOGLE -> listOf(
                    GoogleAdvertisingIdProvider()
                )

                AdvertisingIdImplementation.AMAZON -> listOf(
                    AmazonAdvertisingIdRetriever()
                )

                AdvertisingIdImplementation.HUAWEI -> listOf(
                    HuaweiAdvertisingIdProvider()
                )
            }
        }
    }
}
