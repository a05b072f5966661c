package ir.tapsell.tapselldevelopersdk.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.UnityMessages;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;

import java.util.Map;
import java.util.UUID;

/**
 * Callback for a purchase request. The response body is parsed into a UUID, which is reported to
 * Unity with the product SKU.
 */
class MarketListItem$1 extends HttpRequestSample<Void, UUID> {
    final MarketListItem outer;
    final ProgressDialog progressDialog;

    MarketListItem$1(MarketListItem outer2, String str, Map map, String str2, Context context, ProgressDialog progressDialog2) {
        super(str, map, str2, context);
        this.outer = outer2;
        this.progressDialog = progressDialog2;
    }

    @Override
    public void postPorcess(boolean flag, UUID uniId) {
        super.postPorcess(flag, uniId);
        // Dismissed before the branch so the dialog closes on both failure and success.
        this.progressDialog.dismiss();
        if (!flag) {
            // On failure the host activity gets (false, false) and stays open.
            this.outer.context.onPurchaseResult(false, false);
            return;
        }
        Toast.makeText(this.outer.context, this.outer.context.getResources().getString(ResourceUtils.getResourceId(this.outer.context, "string", "purchased")), 1).show();
        try {
            // The payload is the SKU, a single space, then the UUID, as "<sku> <uuid>".
            UnityPlayer.UnitySendMessage(UnityMessages.GAME_OBJECT_NAME, UnityMessages.PURCHASE_METHOD, this.outer.product.getSku() + " " + uniId.toString());
        } catch (Exception e) {
            Log.e("Unity", "UnitySendMessage failed" + e.getMessage());
        }
        // Only reached on success, so the activity stays open after a failed purchase.
        this.outer.context.finish();
    }

    @Override
    public UUID successfull(String str, Void args) {
        // The body arrives as a quoted JSON string, so the quotes are stripped first. Any other
        // malformed text makes UUID.fromString throw IllegalArgumentException.
        return UUID.fromString(str.replace("\"", ""));
    }

    @Override
    public UUID failed(int statusCode, Void args) {
        return null;
    }
}
