/*
 * Declares read-only consent state: given and ad-tracking flags, encoded consent strings, CMP and
 * version ids, and a timestamp.
 */
package app.consent

interface ConsentInfo {

    val isConsentGiven: Boolean
    val isLimitAdTracking: Boolean
    val consentString: String?
    val cmpId: Long?
    val vendorListVersion: Long?
    val purposeConsents: String?
    val policyVersion: Long?
    val data: String?
    val groupId: String?
    val timeStamp: Long
    val tcString: String?
    val acString: String?
}
