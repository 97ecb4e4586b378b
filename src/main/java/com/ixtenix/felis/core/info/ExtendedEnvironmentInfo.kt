package com.ixtenix.felis.core.info

/**
 * Extends EnvironmentInfo with the app's numeric version code.
 */
interface ExtendedEnvironmentInfo : EnvironmentInfo {

    val appVersionCode: Long
}
