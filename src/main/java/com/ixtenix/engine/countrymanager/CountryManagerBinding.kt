package com.ixtenix.engine.countrymanager

/**
 * The engine's country calls.
 */
interface CountryManagerBinding
