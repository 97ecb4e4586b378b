package com.ixtenix.engine.compliance

/**
 * The engine's compliance (consent) calls.
 */
interface ComplianceBinding
