package ir.tapsell.tapselldevelopersdk.ui;

/**
 * The screens' look; one theme so far.
 */
public class UiConfig {
  private int theme = 1;

  public int getTheme() {
    return theme;
  }
}
