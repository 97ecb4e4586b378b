package app.ads2

/** The forced stop ([AdStopPolicy], FORCE) under the name the selectors test a stop against. */
typealias AdInterruptedResult = AdStopPolicy
