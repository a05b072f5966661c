package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.developer.models.ReportMessageListResponse;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;

import java.util.Map;

/**
 * GetMessagesThread's request; new messages are offered by GetMessagesThread$1$1.
 */
class GetMessagesThread$1 extends HttpRequestSample<Void, ReportMessageListResponse> {
  final GetMessagesThread thread;

  GetMessagesThread$1(GetMessagesThread thread, String url, Map body, String method, Context context) {
    super(url, body, method, context);
    this.thread = thread;
  }

  @Override
  public ReportMessageListResponse successfull(String response, Void data) {
    return GsonHelper.getCustomGson().fromJson(response, ReportMessageListResponse.class);
  }

  @Override
  public ReportMessageListResponse failed(int statusCode, Void data) {
    return null;
  }

  @Override
  public void postPorcess(boolean successful, ReportMessageListResponse response) {
    super.postPorcess(successful, response);
    if (successful && !response.getMessages().isEmpty()) {
      thread.context.runOnUiThread(new GetMessagesThread$1$1(this, response));
    }
  }
}
