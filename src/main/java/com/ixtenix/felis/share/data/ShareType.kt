/*
 * Kinds of shared content, each mapped to its share intent MIME type.
 */
package com.ixtenix.felis.share.data

/**
 * What a share sends; [value] is the MIME type set on the share intent.
 */
enum class ShareType(val value: String) {
    IMAGE("image/*"),
    VIDEO("video/*"),
    TEXT("text/plain")
}
