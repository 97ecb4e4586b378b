package com.ixtenix.compliance.api.data

/**
 * Supplies the subject data for consent dialogs and vendors.
 */
interface SubjectDataProvider {
    /**
     * The id of the account owner.
     */
    fun getPublisherId(): String

    /**
     * Whether GDPR applies to the subject, or null when it is not known yet.
     */
    fun getGdprApplies(): Boolean?

    /**
     * The subject's data that [requester] may see, or null.
     */
    fun updateSubjectData(requester: SubjectData.ConsentTarget): SubjectData?
}
