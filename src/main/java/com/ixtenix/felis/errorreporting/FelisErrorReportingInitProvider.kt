package com.ixtenix.felis.errorreporting

import app.debug.InitProvider

/**
 * Starts error reporting when the process starts, before Application.onCreate, so crashes during
 * the rest of start-up are caught.
 */
class FelisErrorReportingInitProvider : InitProvider(FelisErrorReporting::load)
