package app.debug

/** The error reporting backends under the name app.util.AppHelper uses. */
typealias ErrorReporter = com.ixtenix.felis.errorreporting.ErrorReporter
