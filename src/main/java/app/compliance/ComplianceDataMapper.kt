package app.compliance

/**
 * Converts the library's subject data for this API; ComplianceWrapper holds one next to its
 * result mapper.
 */
class ComplianceDataMapper
