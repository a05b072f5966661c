package ir.tapsell.tapselldevelopersdk.developer.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a report: the developer's new messages.
 */
public class ReportMessageListResponse implements Serializable {
  private ArrayList<NewMessageItem> messages = new ArrayList<NewMessageItem>();

  public List<NewMessageItem> getMessages() {
    return messages;
  }
}
