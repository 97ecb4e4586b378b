/*
 * A Context-loaded feature with an id and a support flag; activity results are ignored unless
 * overridden.
 */
package com.ixtenix.felis.core.info.systemfeature

import android.content.Context
import android.content.Intent
import app.loader.Loader

interface SystemFeature : Loader<Context> {
    val id: String
    val isSupported: Boolean

    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) = Unit
}
