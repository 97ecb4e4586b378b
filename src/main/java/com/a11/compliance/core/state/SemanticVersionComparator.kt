/*
 * Orders dotted version strings by their major and then their minor number, and ignores anything
 * after the minor part. Identical strings return equal right away. Otherwise both strings are
 * split on dots and parsed with toInt, so non-numeric parts throw NumberFormatException.
 * getDifferenceLevel reuses the same per-level comparison to report which level of the first
 * version is higher.
 */
package com.a11.compliance.core.state

class SemanticVersionComparator : Comparator<String> {

    enum class ComparatorResult(val result: Int) {
        LOWER(-1),
        EQUAL(0),
        HIGHER(1)
    }

    enum class SemanticVersions(val index: Int){
        MAJOR(0),
        MINOR(1),
        PATCH(2), //Not used
        NONE(-1)
    }


    /**
     * [firstVersion] and [secondVersion] must be in the form of *major.minor* [.patch]?.
     * Ex: 1.5.2
     */
    override fun compare(firstVersion: String, secondVersion: String): Int {
        if (firstVersion == secondVersion)
            return ComparatorResult.EQUAL.result

        // For example, "1.5.2" and "1.5.9" compare as EQUAL here because the patch part is never
        // read.
        @Suppress("NAME_SHADOWING")
        val firstVersion = firstVersion.split(".")
        @Suppress("NAME_SHADOWING")
        val secondVersion = secondVersion.split(".")

        val major = compareAtLevel(SemanticVersions.MAJOR, firstVersion, secondVersion)
        if(major != ComparatorResult.EQUAL){
            return major.result
        }

        val minor = compareAtLevel(SemanticVersions.MINOR, firstVersion, secondVersion)
        if(minor != ComparatorResult.EQUAL){
            return minor.result
        }

        return ComparatorResult.EQUAL.result
    }

    /**
     * "2.0" against "1.9" gives MAJOR, and "1.6" against "1.5" gives MINOR. MAJOR is returned only
     * when the first major number is higher. Otherwise MINOR is returned when the first minor
     * number is higher, and NONE in every other case.
     */
    fun getDifferenceLevel(firstVersion: String, secondVersion: String): SemanticVersions {
        val firstVersion = firstVersion.split(".")
        val secondVersion = secondVersion.split(".")
        if(compareAtLevel(SemanticVersions.MAJOR, firstVersion, secondVersion) == ComparatorResult.HIGHER){
            return SemanticVersions.MAJOR
        }
        else if (compareAtLevel(SemanticVersions.MINOR, firstVersion, secondVersion) == ComparatorResult.HIGHER){
            return SemanticVersions.MINOR
        }
        return SemanticVersions.NONE
    }

    private fun compareAtLevel(
        versions: SemanticVersions,
        firstVersion: List<String>,
        secondVersion: List<String>
    ):ComparatorResult {
        // Indexes the split lists directly, so a version without a part at this level throws
        // IndexOutOfBoundsException.
        val firstInt = firstVersion[versions.index].toInt()
        val secondInt = secondVersion[versions.index].toInt()
        if(firstInt == secondInt)
            return ComparatorResult.EQUAL
        if(firstInt < secondInt)
            return ComparatorResult.LOWER
        return ComparatorResult.HIGHER

    }


}
