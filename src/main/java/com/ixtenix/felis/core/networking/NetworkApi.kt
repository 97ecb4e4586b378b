package com.ixtenix.felis.core.networking

/**
 * The Retrofit service of the core's own backend calls that app.di2.NetworkApiProvider creates;
 * no call of it is declared in the app.
 */
interface NetworkApi
