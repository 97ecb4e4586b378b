package com.ixtenix.felis.permissions

/**
 * Marks that the permission preferences are prepared through the migration from the old
 * app-preferences layout (done by app.permissions.di.PermissionPrefsFactory).
 */
class PermissionMigration
