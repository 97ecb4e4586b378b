/*
 * Finishes any stored session config and clears it, so repeated calls do nothing.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.om

import logging.LoggerHolder

internal fun OMController.finishSession() {
        adSessionConfig?.finish()
        LoggerHolder.logger
        adSessionConfig = null
    }
