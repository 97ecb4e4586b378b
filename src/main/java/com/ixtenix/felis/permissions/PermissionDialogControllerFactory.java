package com.ixtenix.felis.permissions;

import dagger.internal.Factory;

public final class PermissionDialogControllerFactory implements Factory<PermissionDialogController> {
   @Override
   public PermissionDialogController get() {
      return new PermissionDialogController();
   }

   public static final class InstanceHolder {
      public static final PermissionDialogControllerFactory INSTANCE = new PermissionDialogControllerFactory();
   }
}
