/*
 * Loads a banner ad into the bannerColorSub view and shows it once an ad arrives, and sets the
 * bottom padding of colorCoordinatorLayout around it. All state sits in two static fields, so
 * showBanner must run before adVisiblity or closeBanner touch the banner.
 */
package app.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ru.pridezo.autocolor.R;

public class MainBannerAds {

    /**
     * closeBanner acts only while this is true, and showBanner resets it to false.
     */
    public static boolean isAdsShow;

    public static AdView banner;

    /**
     * The view keeps its XML visibility until onAdLoaded fires and sets it to VISIBLE, so a load
     * that fails leaves it unchanged.
     */
    public static void showBanner(Activity context) {

        isAdsShow = false;

        // Find the Google AdView and request a new ad
        banner = context.findViewById(R.id.bannerColorSub);

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest request = builder.build();
        banner.loadAd(request);
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adVisiblity(View.VISIBLE);
            }
        });
    }

    /**
     * Throws NullPointerException if showBanner has not yet stored the banner.
     */
    public static void adVisiblity(int visiblity) {
        banner.setVisibility(visiblity);
    }

    /**
     * Hides the banner and sets bottom padding to 1 px, keeping the other sides.
     */
    public static void closeBanner(Activity context) {
        if (isAdsShow) {
            adVisiblity(View.GONE);
            View contentView = context.findViewById(R.id.colorCoordinatorLayout);
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
                    contentView.getPaddingRight(), 1);
        }
    }

    public static void setupContentViewPadding(Activity context, int paddingPx) {
        {
            View contentView = context.findViewById(R.id.colorCoordinatorLayout);
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
                    contentView.getPaddingRight(), paddingPx);
        }
    }


}
