/*
 * A closed set of three, so a when over it needs no else branch.
 */
package com.ixtenix.inventory.navidad.core.common.running

/**
 * Display states of an ad container.
 */
enum class ContainerDisplayStates {
    DISPLAYING,
    RESUME,
    PAUSE
}
