package com.ixtenix.felis.largescreen.api

import androidx.fragment.app.FragmentActivity
import app.loader.Loader

/**
 * The large-screen implementation registered through ServiceLoader, one per activity; it gets the
 * activity in [load].
 */
interface LargeScreenService : LargeScreenApi, Loader<FragmentActivity>
