/*
 * Holds one shared UI helper that sets up the Universal Image Loader singleton and applies the
 * SDK's fonts, text sizes and placeholder images. getInstance builds the instance on first use,
 * and that instance initializes ImageLoader with the default display options. The show methods
 * then load a URL or drawable into an ImageView, with a fallback image for empty, failed and
 * in-progress loads. The theme choice comes from the UiConfig held by the instance.
 */
package ir.tapsell.tapselldevelopersdk.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;

public class UiProvider implements NoProguard {
    private static UiProvider _instance;
    Context context;
    private static final String TITLE_FONT = "fonts/Yekan.ttf";
    private static final float TITLE_TEXT_SIZE = 15;
    private static final String AWARD_FONT = "fonts/Yekan.ttf";
    private static final float AWARD_TEXT_SIZE = 10;
    private UiConfig uiConfig;

    /**
     * Leaves context null and skips ImageLoader setup, so the show methods and getMainIconResId
     * depend on an instance built with the Context constructor.
     */
    public UiProvider() {
        uiConfig = new UiConfig();
    }

    public UiProvider(Context context) {
        this.context = context;

        DisplayImageOptions defaultOption = getDefaultDisplayOptions().build();
        ImageLoaderConfiguration config =
                new ImageLoaderConfiguration.Builder(context)
                        .defaultDisplayImageOptions(defaultOption).build();
        // getInstance creates only one instance, so this initialization normally runs once.
        ImageLoader.getInstance().init(config);

        setUiConfig(new UiConfig());
    }

    /**
     * Returns a fresh builder on each call, so callers can add placeholders without changing the
     * shared defaults. Images are cached in memory and on disk, and they fade in over 300 ms only
     * when loaded from the network.
     */
    public static DisplayImageOptions.Builder getDefaultDisplayOptions() {
        return (new DisplayImageOptions.Builder())
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(
                        new FadeInBitmapDisplayer(300,
                                true, false, false));
    }

    /**
     * The first caller's context is kept for the life of the instance, and any context passed
     * later is ignored.
     */
    public static UiProvider getInstance(Context context) {
        if (_instance == null) {
            _instance = new UiProvider(context);
        }

        return _instance;
    }

    private void setUiConfig(UiConfig uiConfig) {
        this.uiConfig = uiConfig;
    }

    public int getMainIconResId() {
        int result;
        // Every theme value, including unknown ones, resolves the drawable named logo_offerwall.
        switch (uiConfig.getTheme()) {
            case 1:
                result = ResourceUtils.getResourceId(context, "drawable", "logo_offerwall");
                break;
            case 2:
                result = ResourceUtils.getResourceId(context, "drawable", "logo_offerwall");
                break;
            default:
                result = ResourceUtils.getResourceId(context, "drawable", "logo_offerwall");
        }

        return result;
    }

    public void setAwardTextStyle(TextView textView) {
        // A new Typeface is created from the asset on every call, and setTextSize takes the size
        // in sp.
        Typeface face = Typeface.createFromAsset(textView.getContext().getAssets(),
                AWARD_FONT);

        textView.setTypeface(face);
        textView.setTextSize(AWARD_TEXT_SIZE);
    }

    public void setTitleTextStyle(TextView textView) {
        Typeface face = Typeface.createFromAsset(textView.getContext().getAssets(),
                TITLE_FONT);

        textView.setTypeface(face);
        textView.setTextSize(TITLE_TEXT_SIZE);
    }

    public void showBeautifulLogo(String logoUrl, ImageView imagView) {
        if (imagView != null) {
            // The drawable named galaxy stands in while loading, when the URL is empty and when
            // loading fails; a null ImageView is ignored.
            DisplayImageOptions optinos = getDefaultDisplayOptions()
                    .showImageForEmptyUri(ResourceUtils.getResourceId(context, "drawable", "galaxy"))
                    .showImageOnFail(ResourceUtils.getResourceId(context, "drawable", "galaxy"))
                    .showImageOnLoading(ResourceUtils.getResourceId(context, "drawable", "galaxy")).build();

            ImageLoader.getInstance().displayImage(logoUrl, imagView, optinos);
        }

    }

    public void showDrawable(int drawableId, ImageView imagView) {
        if (imagView != null) {
            DisplayImageOptions optinos = getDefaultDisplayOptions()
                    .showImageForEmptyUri(ResourceUtils.getResourceId(context, "drawable", "galaxy"))
                    .showImageOnFail(ResourceUtils.getResourceId(context, "drawable", "galaxy"))
                    .showImageOnLoading(ResourceUtils.getResourceId(context, "drawable", "galaxy")).build();

            ImageLoader.getInstance().displayImage("drawable://" + drawableId, imagView, optinos);
        }
    }

    public void showLogo(String logoUrl, ImageView imagView) {
        if (imagView != null) {
            DisplayImageOptions optinos = getDefaultDisplayOptions()
                    .showImageForEmptyUri(getMainIconResId())
                    .showImageOnFail(getMainIconResId())
                    .showImageOnLoading(getMainIconResId()).build();

            ImageLoader.getInstance().displayImage(logoUrl, imagView, optinos);
        }

    }

    public void showLogoWithSpecificDefault(String logoUrl, ImageView imagView, Integer logoResourceId) {
        if (imagView != null) {
            // Each builder call unboxes logoResourceId, so it must not be null.
            DisplayImageOptions optinos = getDefaultDisplayOptions()
                    .showImageForEmptyUri(logoResourceId)
                    .showImageOnFail(logoResourceId)
                    .showImageOnLoading(logoResourceId).build();

            ImageLoader.getInstance().displayImage(logoUrl, imagView, optinos);
        }
    }
}
