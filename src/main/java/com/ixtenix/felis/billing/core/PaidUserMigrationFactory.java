/*
 * A stateless factory that returns a fresh PaidUserMigration on every call.
 */
package com.ixtenix.felis.billing.core;

import dagger.internal.Factory;

/**
 * Dagger factory for PaidUserMigration, which has no dependencies: one shared factory instance,
 * a new PaidUserMigration on every get().
 */
public final class PaidUserMigrationFactory implements Factory<PaidUserMigration> {

  @Override
  public PaidUserMigration get() {
    return new PaidUserMigration();
  }

  /**
   * The JVM creates INSTANCE on first access to this holder, so one factory is shared.
   */
  public static final class InstanceHolder {
    public static final PaidUserMigrationFactory INSTANCE = new PaidUserMigrationFactory();
  }
}
