package com.a11.compliance.api.data

/**
 * Supplies subject data for consent dialogs; GDPR status may still be unknown (null).
 */
interface SubjectDataSource {
    /**
     * The id of account owner.
     */
    val publisherId: String

    /**
     * @return whether GDPR applies to the subject, or null if this is not yet known.
     */
    fun getGdprApplies(): Boolean?

    /**
     * Loads subject data such as birth year and gender for the given target.
     */
    fun updateSubjectData(target: SubjectData.ConsentTarget): SubjectData?
}
