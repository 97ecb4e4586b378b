package com.ixtenix.inventory.navidad.core.common

/**
 * The navidad SDK's shared defaults holder. The RTB adapter references it at construction so it is
 * initialized before the adapter is used; no caller in the tree reads a member of it.
 */
object CommonDefaults
