/*
 * Every callback receives a ServiceContext, so one listener instance can tell its runs apart
 * without keeping state of its own.
 */
package com.ixtenix.inventory.navidad.core.common;

/**
 * Told how a task run by {@link TaskExecutorService#executeTask} ended. A listener that does not
 * care about the start or a timeout need not handle them.
 */
public interface AdSelectorCompletionListener<T> {
    default void onStart(ServiceContext serviceContext) {
    }

    void onComplete(T result, ServiceContext serviceContext);

    void onError(Throwable error, ServiceContext serviceContext);

    default void onTimeout(ServiceContext serviceContext) {
    }
}
