/*
 * Suspending source of an identifier, which may be null when unavailable.
 */
package com.ixtenix.felis.core.info.uid.provider

public interface UidProvider {

    public suspend fun provideUid(): String?
}
