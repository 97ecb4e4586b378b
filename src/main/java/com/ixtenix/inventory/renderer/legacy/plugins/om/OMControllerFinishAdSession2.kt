package com.ixtenix.inventory.renderer.legacy.plugins.om

import logging.L

private suspend fun OMController.finishAdSession2() {
        // Because the field is cleared afterwards, a repeated call finishes nothing.
        adSessionConfig?.finish()
        L.getLogger()
        adSessionConfig = null
    }
