/*
 * Advertising-ID source choices: DISABLE, AUTO, or one named provider.
 */
package com.ixtenix.compliance.api

/**
 * Which advertising-ID provider the compliance module reads (see ConsentConfig).
 */
enum class AdvertisingIdImplementation {
    DISABLE,

    AUTO,

    GOOGLE,

    AMAZON,

    HUAWEI,
}
