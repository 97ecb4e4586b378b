/*
 * Exposes the config and environment info that the Bugly reporter reads.
 */
package com.ixtenix.felis.errorreporting.bugly

import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.info.ExtendedEnvironmentInfo

interface ReportingComponent {
    val config: Config
    val infoProvider: ExtendedEnvironmentInfo
}
