/*
 * Asks the service, on a worker thread, to consume the purchase of one sku, and reports the
 * outcome to the Unity game object. run posts {"sku": sku} to the consume endpoint through
 * HttpConnectionHelper with a ConsumeRequest. That request's postPorcess sends
 * CONSUME_PRODUCT_METHOD a two-letter prefix followed by the sku. The context is Unity's current
 * activity, read when the thread is constructed, not when it runs.
 */
package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.UnityMessages;
import ir.tapsell.tapselldevelopersdk.services.ApiEndpoints;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;

import java.util.HashMap;
import java.util.Map;

/**
 * Consumes the product's purchase; ConsumeRequest tells the game.
 */
public class ConsumeProductThread extends Thread {

  String productSku;
  Context context;

  public ConsumeProductThread(String productSku) {
    this.productSku = productSku;
    context = UnityPlayer.currentActivity;
  }

  /**
   * Each flag becomes 't' or 'f' in order; for example, (false, true) gives "ft".
   */
  final String buildMessagePrefix(boolean responseSuccessful, boolean isServerResponseSuccessFull) {
    return "" + (responseSuccessful ? 't' : 'f') + (isServerResponseSuccessFull ? 't' : 'f');
  }

  @Override
  public void run() {
    HashMap<String, String> body = new HashMap<String, String>();
    body.put("sku", productSku);
    HttpConnectionHelper.getInstance().makeHttpConnection(
        new ConsumeRequest(this, ApiEndpoints.getConsumeUrl(), body, "POST_BODY", context), context);
  }

  static class ConsumeRequest extends HttpRequestSample<Void, Boolean> {
    final ConsumeProductThread thread;

    ConsumeRequest(ConsumeProductThread thread, String url, Map body, String method, Context context) {
      super(url, body, method, context);
      this.thread = thread;
    }

    @Override
    public Boolean successfull(String response, Void data) {
      // The success result is not used: postPorcess builds "tt" without it.
      return null;
    }

    @Override
    public Boolean failed(int statusCode, Void data) {
      // Status 404 gives true and any other status false. That flag becomes the second letter on
      // failure: for sku gem, 404 gives "ftgem" and 500 gives "ffgem".
      return statusCode == 404;
    }

    @Override
    public void postPorcess(boolean successful, Boolean serverResponse) {
      super.postPorcess(successful, serverResponse);
      try {
        if (successful) {

          // On success the message is "tt" plus the sku, for example "ttgem".
          UnityPlayer.UnitySendMessage(UnityMessages.GAME_OBJECT_NAME,
              UnityMessages.CONSUME_PRODUCT_METHOD,
              this.thread.buildMessagePrefix(true, true) + this.thread.productSku);
        } else
          UnityPlayer.UnitySendMessage(UnityMessages.GAME_OBJECT_NAME, UnityMessages.CONSUME_PRODUCT_METHOD, this.thread.buildMessagePrefix(false, serverResponse) + this.thread.productSku);

      } catch (Exception e) {
        // A failure to send is only logged. The game then gets no consume result for this sku.
        Log.e("Unity", "UnitySendMessage failed" + e.getMessage());
      }
    }
  }
}
