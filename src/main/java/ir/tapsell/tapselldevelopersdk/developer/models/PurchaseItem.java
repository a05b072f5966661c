package ir.tapsell.tapselldevelopersdk.developer.models;

import java.util.UUID;

/**
 * A purchase: the product's sku and the purchase's id.
 */
public class PurchaseItem {
  private String sku;
  private UUID guid;

  public String getSku() {
    return sku;
  }

  public UUID getGuid() {
    return guid;
  }
}
