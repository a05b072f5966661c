package ir.tapsell.tapselldevelopersdk.developer;

import ir.tapsell.tapselldevelopersdk.NoProguard;

/**
 * Receives the store's purchase result.
 */
public interface PurchaseNotifier extends NoProguard {
  void onPurchaseResult(boolean purchased, boolean serverAnswered);
}
