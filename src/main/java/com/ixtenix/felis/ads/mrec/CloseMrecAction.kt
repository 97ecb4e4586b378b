/*
 * Suspend action that closes the mrec through the impl's adProvider, doing nothing when it is
 * null.
 */
package com.ixtenix.felis.ads.mrec

import kotlinx.coroutines.CoroutineScope

private class CloseMrecAction(private val impl: MediumRectangleImpl) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        impl.adProvider?.closeMrec()
    }
}
