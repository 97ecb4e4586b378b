package app.compliance.di

import com.app.compliance.core.data.internal.persistence.MoshiJsonParser
import com.squareup.moshi.Moshi
import dagger.internal.DoubleCheck
import dagger.internal.Factory

class JsonPersistenceFactory (
    val moshiProvider: javax.inject.Provider<Moshi>,
) : Factory<Any> {
    /**
     * DoubleCheck.lazy caches the first Moshi it obtains, so the parser reuses one instance.
     */
    override fun get(): Any {
        // The parser gets a lazy handle; Moshi itself is not obtained here.
        val moshi = DoubleCheck.lazy(moshiProvider)
        InitConstants.defaultValue
        return MoshiJsonParser(moshi)
    }
}
