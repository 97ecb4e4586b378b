/*
 * Lists the collaborators the Bugsnag reporter finds through ServiceLoader; each is nullable, so
 * every use must handle absence.
 */
package com.ixtenix.felis.errorreporting.bugsnag

import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.info.ExtendedEnvironmentInfo
import com.ixtenix.felis.core.performance.PerformanceTracker
import com.ixtenix.felis.core.session.Session

interface BugsnagDependencies {
    val session: Session?
    val config: Config?
    val info: ExtendedEnvironmentInfo?
    val performanceTracker: PerformanceTracker?
}
