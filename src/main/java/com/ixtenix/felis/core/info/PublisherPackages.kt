/*
 * Lists package name prefixes; the extended list adds one more prefix.
 */
package com.ixtenix.felis.core.info

object PublisherPackages {

    val publisherPackagePrefixes = listOf("com.ixtenix", "com.hyperdotstudios", "com.playvalley")

    val extendedPublisherPrefixes = listOf("com.ixtenix", "com.hyperdotstudios", "com.playvalley", "jinke")
}
