package ir.tapsell.tapselldevelopersdk.developer.models;

import java.io.Serializable;

/**
 * A message to the developer from the service.
 */
public class NewMessageItem implements Serializable {
  private String sentFrom;
  private String text;

  public String getSentFrom() {
    return sentFrom;
  }

  public String getText() {
    return text;
  }
}
