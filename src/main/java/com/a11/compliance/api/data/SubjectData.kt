package com.a11.compliance.api.data

import androidx.annotation.Keep

/**
 * This class holds information about accaunt owner.
 *
 * @property birthYear birth year
 * @property gender gender
 */
public data class SubjectData (
    val birthYear: Int? = null,
    val gender: String? = null,
) {

    /**
     * Keep stops code shrinking from stripping or renaming these constants.
     */
    @Keep
    public enum class Gender {
        Undefined, Male, Female;

        public companion object {
            /** The gender a stored value names (any letter case); Undefined for null or an unknown value. */
            public fun fromValue(value: String?): Gender =
                entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: Undefined
        }
    }

    override fun toString(): String = "SubjectData[birthYear=$birthYear, gender=$gender]"

    public sealed class ConsentTarget {
        public data object InternalTarget: ConsentTarget() {
            override fun toString(): String = "INTERNAL"
        }

        /**
         * Not a data class: two targets with the same vendorId are not equal.
         */
        public class VendorTarget(public val vendorId: String): ConsentTarget()
    }
}
