package com.ixtenix.felis.core.networking.interceptor

import android.content.Context
import app.loader.Loader
import okhttp3.Interceptor

/**
 * An OkHttp interceptor that a module of the app registers through ServiceLoader
 * (app.di2.InterceptorsProvider loads each with the context); HttpClientProvider adds them after
 * the built-in ones.
 */
interface NetworkInterceptor : Interceptor, Loader<Context>
