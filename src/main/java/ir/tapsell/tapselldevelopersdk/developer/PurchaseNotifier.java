package ir.tapsell.tapselldevelopersdk.developer;

import ir.tapsell.tapselldevelopersdk.NoProguard;

/**
 * Receives the store's purchase result: whether the product was bought, and whether the service
 * answered.
 */
public interface PurchaseNotifier extends NoProguard {
    void onPurchaseResult(boolean purchased, boolean serverAnswered);
}
