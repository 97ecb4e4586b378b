package com.ixtenix.felis.billing.core

/**
 * Marks that the paid-user preferences go through the legacy-flag migration. The move of the old
 * "iPU" flag itself is done by PaidUserPreferencesFactory when it builds the preferences; this
 * object only has to exist for that factory.
 */
class PaidUserMigration
