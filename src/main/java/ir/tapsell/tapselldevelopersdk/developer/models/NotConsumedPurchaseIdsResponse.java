package ir.tapsell.tapselldevelopersdk.developer.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases that are paid and not consumed yet.
 */
public class NotConsumedPurchaseIdsResponse {
  private List<PurchaseItem> purchases = new ArrayList<PurchaseItem>();

  public List<PurchaseItem> getPurchases() {
    return purchases;
  }
}
