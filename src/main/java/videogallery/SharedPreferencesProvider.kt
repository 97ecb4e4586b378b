/*
 * Dagger Factory that opens the private SharedPreferences file named by VIDEO_GALLERY_PREFERENCES,
 * asking the Context provider again on each get call.
 */
package videogallery

import android.content.Context
import android.content.SharedPreferences

import dagger.internal.Factory

import javax.inject.Provider

public class SharedPreferencesProvider(
    val contextProvider: Provider<Context>
) : Factory<SharedPreferences> {
    override fun get(): SharedPreferences {
        return contextProvider.get().getSharedPreferences(VIDEO_GALLERY_PREFERENCES, Context.MODE_PRIVATE)
    }

    private companion object {
        const val VIDEO_GALLERY_PREFERENCES = "FelisVideoGalleryCore"
    }
}
