package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.UnityMessages;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;

import java.util.Map;

/**
 * Request callback for ConsumeProductThread. It reports the consume result to Unity as prefix +
 * sku, using the thread's prefix format.
 */
class ConsumeProductThread$1 extends HttpRequestSample<Void, Boolean> {
    final ConsumeProductThread thread;

    ConsumeProductThread$1(ConsumeProductThread thread, String url, Map body, String method, Context context) {
        super(url, body, method, context);
        this.thread = thread;
    }

    @Override
    public Boolean successfull(String response, Void data) {
        // The success value is not read, because postPorcess only looks at serverResponse on
        // failure.
        return null;
    }

    @Override
    public Boolean failed(int stateCode, Void data) {
        // A 404 gives true, so the failure message is prefixed "ft". Any other status gives "ff".
        // Success sends "tt".
        return stateCode == 404;
    }

    @Override
    public void postPorcess(boolean state, Boolean serverResponse) {
        super.postPorcess(state, serverResponse);
        try {
            if (state) {

                UnityPlayer.UnitySendMessage(UnityMessages.gameObjectName,
                        UnityMessages.consumeProductMethod,
                        this.thread.buildMessagePrefix(true, true) + this.thread.productSku);
            } else
                UnityPlayer.UnitySendMessage(UnityMessages.gameObjectName, UnityMessages.consumeProductMethod, this.thread.buildMessagePrefix(false, (boolean) serverResponse) + this.thread.productSku);

        } catch (Exception e) {
            Log.e("Unity", "UnitySendMessage failed" + e.getMessage());
        }
    }
}
