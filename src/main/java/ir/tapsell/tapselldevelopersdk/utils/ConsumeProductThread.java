package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.services.ApiEndpoints;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;

import java.util.HashMap;

/**
 * Consumes the product's purchase; ConsumeProductThread$1 tells the game.
 */
public class ConsumeProductThread extends Thread {

  String productSku;
  Context context;

  public ConsumeProductThread(String productSku) {
    this.productSku = productSku;
    context = UnityPlayer.currentActivity;
  }

  final String buildMessagePrefix(boolean responseSuccessful, boolean isServerResponseSuccessFull) {
    return "" + (responseSuccessful ? 't' : 'f') + (isServerResponseSuccessFull ? 't' : 'f');
  }

  @Override
  public void run() {
    HashMap<String, String> body = new HashMap<String, String>();
    body.put("sku", productSku);
    HttpConnectionHelper.getInstance().makeHttpConnection(
        new ConsumeProductThread$1(this, ApiEndpoints.getConsumeUrl(), body, "POST_BODY", context), context);
  }
}
