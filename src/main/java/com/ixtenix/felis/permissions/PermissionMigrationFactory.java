package com.ixtenix.felis.permissions;

import dagger.internal.Factory;

public final class PermissionMigrationFactory implements Factory<PermissionMigration> {
   @Override
   public PermissionMigration get() {
      return new PermissionMigration();
   }

   public static final class InstanceHolder {
      public static final PermissionMigrationFactory INSTANCE = new PermissionMigrationFactory();
   }
}
