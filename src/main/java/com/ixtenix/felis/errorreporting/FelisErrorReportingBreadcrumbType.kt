package com.ixtenix.felis.errorreporting

/**
 * Breadcrumb kinds. The names match the backends' own types (Bugsnag matches them by upper-cased
 * name).
 */
enum class FelisErrorReportingBreadcrumbType {
    Error,
    Log,
    Manual,
    Navigation,
    Process,
    Request,
    State,
    User
}
