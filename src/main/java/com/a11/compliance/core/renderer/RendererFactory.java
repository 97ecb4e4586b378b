/*
 * Dagger factory that builds a WebViewManagerImpl from a coroutine dispatcher and a File. The
 * dispatcher is resolved right away on each get() call, while the File is passed on as a lazy
 * handle.
 */
package com.a11.compliance.core.renderer;

import java.io.File;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class RendererFactory implements Factory {

    public final Provider<CoroutineDispatcher> dispatcherProvider;
    public final Provider<File> fileProvider;

    public RendererFactory(Provider<CoroutineDispatcher> dispatcherProvider,
                           Provider<File> fileProvider) {
        this.dispatcherProvider = dispatcherProvider;
        this.fileProvider = fileProvider;
    }


    @Override
    public Object get() {
        // DoubleCheck.lazy calls fileProvider only on the handle's first get() and caches that
        // File, so each manager sees one value.
        return new WebViewManagerImpl(
                dispatcherProvider.get(),
                DoubleCheck.lazy(fileProvider)
        );
    }

}
