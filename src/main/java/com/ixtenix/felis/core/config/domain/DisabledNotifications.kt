/*
 * Declares four constants, None, All, Remote and Local, with no fields or methods.
 */
package com.ixtenix.felis.core.config.domain

enum class DisabledNotifications {
    None,
    All,
    Remote,
    Local,
}
