/*
 * The three answers a permission check can give: held, askable, or not askable.
 */
package com.ixtenix.felis.permissions

/**
 * State of a permission as the requester reports it.
 */
enum class PermissionState {
    GRANTED,
    AVAILABLE_TO_REQUEST,
    NOT_AVAILABLE_TO_REQUEST,
}
