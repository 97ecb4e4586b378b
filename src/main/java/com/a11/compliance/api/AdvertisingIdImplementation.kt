package com.a11.compliance.api

/**
 * enum class for the Advertising ID retrieval implementation.
 */
enum class AdvertisingIdImplementation(val value: Int) {
    /**
     * Advertising ID retrieval disabled
     */
    DISABLE(0),

    /**
     * Use auto retrieval method
     */
    AUTO(1),

    /**
     * Force use of Google's Play Services library retrieval method.
     */
    GOOGLE(2),

    /**
     * Force use of Amazon's Advertising ID retrieval method.
     */
    AMAZON(3),

    /**
     * Force use of Huawei Device ID retrieval method.
     */
    HUAWEI(4),
}
