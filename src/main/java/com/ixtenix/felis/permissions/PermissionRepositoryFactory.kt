package com.ixtenix.felis.permissions

import android.content.SharedPreferences
import com.ixtenix.felis.core.session.Session
import dagger.internal.Factory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher

class PermissionRepositoryFactory(
    val sessionProvider: Provider<Session>,
    val preferencesProvider: Provider<SharedPreferences>,
    val dispatcherProvider: Provider<CoroutineDispatcher>,
) : Factory<PermissionRepository> {
    override fun get(): PermissionRepository =
        PermissionRepository(sessionProvider.get(), preferencesProvider.get(), dispatcherProvider.get())
}
