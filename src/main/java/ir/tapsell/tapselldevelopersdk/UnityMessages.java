/*
 * Names the Unity game object and the callback methods passed to UnityPlayer.UnitySendMessage; the
 * game needs an object and methods with exactly these names.
 */
package ir.tapsell.tapselldevelopersdk;

/**
 * The game object that gets the answers, and its methods.
 */
public class UnityMessages implements NoProguard {
  public static final String GAME_OBJECT_NAME = "StoreListener";

  public static final String PURCHASE_METHOD = "OnPurchase";
  public static final String PURCHASE_RESULT_METHOD = "OnPurchaseResult";
  public static final String USER_INFO_METHOD = "OnUserInfo";
  public static final String CTA_AVAILABILITY_METHOD = "OnCtaAvailability";
  public static final String CHECK_PRODUCT_STATE_METHOD = "OnProductState";
  public static final String CONSUME_PRODUCT_METHOD = "OnConsumeProduct";
}
