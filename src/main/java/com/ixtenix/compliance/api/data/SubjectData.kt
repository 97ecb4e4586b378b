/*
 * Both fields default to null, so an unknown birth year or gender is simply absent.
 */
package com.ixtenix.compliance.api.data

/**
 * Data about the account owner that a consent target may see.
 *
 * @property birthYear birth year
 * @property gender gender
 */
data class SubjectData(
    val birthYear: Int? = null,
    val gender: String? = null,
) {

    /**
     * Who asks for the subject's data: the app itself or a vendor.
     */
    sealed class ConsentTarget {
        /**
         * A single instance stands for the app itself.
         */
        data object InternalTarget : ConsentTarget()

        /**
         * A plain class, so two targets with the same vendorId are not equal.
         */
        class VendorTarget(val vendorId: String) : ConsentTarget()
    }
}
