/*
 * A store product: the sku sent when buying it, its shown title, and its integer price.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

/**
 * A product of the store.
 */
public class ProductItem {
  private String sku;
  private String title;
  private int price;

  public String getSku() {
    return sku;
  }

  public String getTitle() {
    return title;
  }

  public int getPrice() {
    return price;
  }
}
