/*
 * Builds each service endpoint by appending a path with a trailing slash to one base URL, so
 * moving the host changes only BASE_URL.
 */
package ir.tapsell.tapselldevelopersdk.services;

/**
 * The service's URLs.
 */
public class ApiEndpoints {
  private static final String BASE_URL = "https://api.adnetwork.example/api/v1/";

  public static String getSuggestionsUrl() {
    return BASE_URL + "suggestions/";
  }

  public static String getSelectSuggestionUrl() {
    return BASE_URL + "selections/";
  }

  public static String getProductsUrl() {
    return BASE_URL + "products/";
  }

  public static String getPurchaseUrl() {
    return BASE_URL + "purchase/";
  }

  public static String getNotConsumedPurchasesUrl() {
    // Note that "purchases/" lists unconsumed purchases, while "purchase/" is the one used to buy.
    return BASE_URL + "purchases/";
  }

  public static String getConsumeUrl() {
    return BASE_URL + "consume/";
  }

  public static String getReportUrl() {
    return BASE_URL + "report/";
  }
}
