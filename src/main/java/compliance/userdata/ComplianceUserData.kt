package compliance.userdata

/**
 * Both getters may return null, so callers must handle absence.
 */
interface ComplianceUserData {

    /**
     * Gets user gender.
     *
     * @return user gender if available, else null.
     */
    fun getGender(): String?

    /**
     * Gets user birth year.
     *
     * @return user birth year if available, else null.
     */
    fun getBirthYear(): Int?
}
