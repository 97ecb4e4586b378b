package com.ixtenix.felis.core.config.domain

/**
 * A game wall layout's priority plan, named by the config (valueOf). The first commit names no
 * value, so any plan the config sends is rejected.
 */
enum class PriorityPlan
