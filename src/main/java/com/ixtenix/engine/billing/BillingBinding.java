/*
 * Declares the engine's billing calls. Only the three boolean queries return a value and the rest
 * return void. startBuying and confirmPurchaseProcessed take their optional extra strings through
 * overloads.
 */
package com.ixtenix.engine.billing;

/**
 * Billing calls the game engine makes: store data loading, purchases and their confirmation, and
 * paid-user and store state.
 */
public interface BillingBinding {

    void startLoadingStoreDataWithType(String json);

    void startBuying(String iapId);

    void startBuying(String iapId, String developerPayload);

    void startBuying(String iapId, String typeId, String configJson);

    void confirmPurchaseProcessed(String iapId);

    void confirmPurchaseProcessed(String iapId, String extra);

    boolean isPaidUser();

    boolean isStoreAvailable();

    boolean isSubscriptionCenterAvailable();

    void openSubscriptionCenter(String source);
}
