package ir.tapsell.tapselldevelopersdk.utils;

import android.app.Activity;

import ir.tapsell.tapselldevelopersdk.services.ApiEndpoints;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;

import java.util.HashMap;

/**
 * Reports the app (the headers say which) and gets the developer's new messages.
 */
public class GetMessagesThread extends Thread {
  final Activity context;

  public GetMessagesThread(Activity context) {
    this.context = context;
  }

  @Override
  public void run() {
    HttpConnectionHelper.getInstance().makeHttpConnection(new GetMessagesThread$1(this,
        ApiEndpoints.getReportUrl(), new HashMap<String, Object>(), "POST_BODY", context), context);
  }
}
