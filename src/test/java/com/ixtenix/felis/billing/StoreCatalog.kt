/*
 * Robolectric shadow of AssetManager that serves products.json from the static products string and
 * hands every other asset to the real AssetManager. The @Direct reflector bypasses this shadow and
 * so avoids recursion. The string stays set for later tests in the same JVM, so a test that
 * changes it puts "[]" back afterwards.
 */
package com.ixtenix.felis.billing

import android.content.res.AssetManager
import java.io.InputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowArscAssetManager14
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * The China store catalog (assets/products.json, shipped as [] in the sources) as a build would
 * bundle it: a test sets [products] (the file's JSON) with @Config(shadows = [StoreCatalog::class]);
 * every other asset reads as compiled.
 */
@Implements(AssetManager::class)
class StoreCatalog : ShadowArscAssetManager14() {

    @RealObject
    private lateinit var assets: AssetManager

    /**
     * Only the exact name "products.json" matches. Each call returns a new UTF-8 stream over the
     * current string, so repeated opens read it whole.
     */
    @Implementation
    fun open(fileName: String, accessMode: Int): InputStream =
        if (fileName == "products.json") products.byteInputStream()
        else reflector(AssetsReflector::class.java, assets).open(fileName, accessMode)

    @ForType(AssetManager::class)
    interface AssetsReflector {
        @Direct
        fun open(fileName: String, accessMode: Int): InputStream
    }

    companion object {
        @JvmStatic
        var products: String = "[]"
    }
}
