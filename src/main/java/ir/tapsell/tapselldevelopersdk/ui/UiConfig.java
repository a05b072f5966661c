package ir.tapsell.tapselldevelopersdk.ui;

/**
 * The look of the plug-in's screens; there is one theme so far.
 */
public class UiConfig {
  private int theme = 1;

  public int getTheme() {
    return theme;
  }
}
