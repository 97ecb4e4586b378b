/*
 * Dagger factory that reads the JSON parser from the core component on each get(), and the holder
 * keeps one shared factory instance.
 */
package app.injection

import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.networking.util.JsonParser
import dagger.internal.Factory

/**
 * The app's JSON parser.
 */
class JsonParserProvider : Factory<JsonParser> {
    override fun get(): JsonParser = FelisCore.getComponent().jsonParser

    class InstanceHolder private constructor() {
        companion object {
            @JvmField
            val INSTANCE = JsonParserProvider()
        }
    }
}
