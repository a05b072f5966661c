/*
 * Forwards a purchase result to the game's OnPurchaseResult method as the two-flag prefix that
 * DeveloperCtaInterface builds.
 */
package ir.tapsell.tapselldevelopersdk.developer;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.UnityMessages;

/**
 * Tells the game the result as two flags, e.g. "ff".
 */
public class DefaultPurchaseNotifier implements PurchaseNotifier {

  @Override
  public void onPurchaseResult(boolean purchased, boolean serverAnswered) {
    try {
      UnityPlayer.UnitySendMessage(UnityMessages.GAME_OBJECT_NAME, UnityMessages.PURCHASE_RESULT_METHOD,
          DeveloperCtaInterface.getInstance().buildMessagePrefix(purchased, serverAnswered));
    } catch (Exception e) {
      // A failed send is only logged, so onPurchaseResult never throws to its caller.
      Log.e("Unity", "UnitySendMessage failed: " + e.getMessage());
    }
  }
}
