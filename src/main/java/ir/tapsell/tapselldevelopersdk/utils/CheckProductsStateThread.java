/*
 * Asks the server for purchases that were bought but not consumed, and tells the Unity side
 * whether a given SKU is among them. The constructor captures the current Unity activity as
 * context. run builds a GET request whose callbacks parse the JSON reply with Gson and, in
 * postPorcess, send one message to the Unity game object. Each outcome, including an exception
 * while building or starting the request, tries to send two flag characters, the SKU, a space, and
 * then the purchase GUID or the text null.
 */
package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.UnityMessages;
import ir.tapsell.tapselldevelopersdk.developer.models.NotConsumedPurchaseIdsResponse;
import ir.tapsell.tapselldevelopersdk.developer.models.PurchaseItem;
import ir.tapsell.tapselldevelopersdk.services.ApiEndpoints;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;

import java.util.HashMap;
import java.util.UUID;

/**
 * helper class for creating a new thread for retrieving the purchases that developer has purchased
 * but not consumed
 */
public class CheckProductsStateThread extends Thread {

    String productSku;
    private Context context;

    /**
     * public constructor that initialize thread with product sku
     *
     * @param productSku String
     */
    public CheckProductsStateThread(String productSku) {
        this.productSku = productSku;
        // The context is taken when the thread object is created, not when it runs.
        context = UnityPlayer.currentActivity;
    }

    /**
     * is used for sending messages to unity application
     *
     * @return String
     */
    final String buildMessagePrefix(boolean responseSuccessful, boolean isServerResponseSuccessFull) {
        // The leading empty string makes the two chars join as text rather than add as numbers.
        // The first flag is t when the product was found and the second is t when the server call
        // succeeded, so true,true gives tt and false,false gives ff.
        return "" + (responseSuccessful ? 't' : 'f') + (isServerResponseSuccessFull ? 't' : 'f');
    }

    /**
     * requests the not consumed purchases and reports the state of the product to unity
     */
    @Override
    public void run() {
        // No Runnable was passed to the constructor, so the base run does nothing.
        super.run();

        try {
            HashMap<String, String> body = new HashMap<String, String>();
            HttpRequestSample<Void, NotConsumedPurchaseIdsResponse> request = new HttpRequestSample<Void, NotConsumedPurchaseIdsResponse>(
                    ApiEndpoints.getNotConsumedPurchasesUrl(), body, "GET", context) {

                @Override
                public NotConsumedPurchaseIdsResponse successfull(String response, Void data) {
                    Gson gson = GsonHelper.getCustomGson();
                    return gson.fromJson(response, NotConsumedPurchaseIdsResponse.class);
                }

                @Override
                public NotConsumedPurchaseIdsResponse failed(int statusCode, Void data) {
                    return null;
                }

                @Override
                public void postPorcess(boolean successful, NotConsumedPurchaseIdsResponse serverResponse) {
                    super.postPorcess(successful, serverResponse);
                    if (successful) {
                        UUID productId = null;
                        boolean productFound = false;

                        // Stops at the first purchase whose SKU matches; if none match, productId
                        // stays null and the message ends in null. For example, SKU coins found
                        // with GUID g sends ttcoins g, and not found sends ftcoins null.
                        for (PurchaseItem item : serverResponse.getPurchases()) {
                            if (item.getSku().equals(productSku)) {
                                productFound = true;
                                productId = item.getGuid();
                                break;
                            }
                        }
                        try {
                            UnityPlayer.UnitySendMessage(UnityMessages.GAME_OBJECT_NAME,
                                    UnityMessages.CHECK_PRODUCT_STATE_METHOD,
                                    buildMessagePrefix(productFound, true) + productSku + " " + (productId != null ? productId.toString() : "null"));
                        } catch (Exception e) {
                            Log.e("Unity", "UnitySendMessage failed: " + e.getMessage());
                        }
                    } else {
                        try {
                            // The server call did not succeed, so both flags are f.
                            UnityPlayer.UnitySendMessage(UnityMessages.GAME_OBJECT_NAME, UnityMessages.CHECK_PRODUCT_STATE_METHOD, buildMessagePrefix(false, false) + productSku + " " + "null");
                        } catch (Exception e) {
                            Log.e("Unity", "UnitySendMessage failed: " + e.getMessage());
                        }
                    }
                }

            };

            HttpConnectionHelper.getInstance().makeHttpConnection(request, context);


        } catch (Exception ex) {
            try {
                // Sends the same ff message as an unsuccessful call, so Unity still receives a
                // reply for this SKU.
                UnityPlayer.UnitySendMessage(UnityMessages.GAME_OBJECT_NAME, UnityMessages.CHECK_PRODUCT_STATE_METHOD, buildMessagePrefix(false, false) + productSku + " " + "null");
            } catch (Exception e) {
                Log.e("Unity", "UnitySendMessage failed" + e.getMessage());
            }
            ex.printStackTrace();
        }
    }
}
