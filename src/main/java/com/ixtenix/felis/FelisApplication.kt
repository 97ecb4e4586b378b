/*
 * Sends every getSharedPreferences call through AsyncSharedPreferencesFactory.wrap, which receives
 * the platform's own instance and its name.
 */
package com.ixtenix.felis

import android.app.Application
import android.content.SharedPreferences
import com.ixtenix.felis.core.preferences.AsyncSharedPreferencesFactory

class FelisApplication: Application() {
    override fun getSharedPreferences(name: String?, mode: Int): SharedPreferences {
        return AsyncSharedPreferencesFactory.wrap(this, name, super.getSharedPreferences(name, mode))
    }
}
