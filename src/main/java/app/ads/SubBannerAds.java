/*
 * Loads a banner ad into the bannerSub view, reveals it when an ad is loaded and sets the bottom
 * padding of coordinatorPageActivity. It follows MainBannerAds but keeps its own static fields, so
 * this screen's banner state is tracked apart from the main one.
 */
package app.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ru.pridezo.autocolor.R;

public class SubBannerAds {
    public static AdView banner;

    public static boolean isAdsShow;

    public static void showBanner(Activity context) {

        // Because of this reset, closeBanner does nothing until other code sets isAdsShow to true.
        isAdsShow = false;

        // Find the Google AdView and request a new ad
        banner = context.findViewById(R.id.bannerSub);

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

    public static void adVisiblity(int visiblity) {
        banner.setVisibility(visiblity);
    }

    /**
     * With isAdsShow false, nothing changes.
     */
    public static void closeBanner(Activity context) {
        if (isAdsShow) {
            adVisiblity(View.GONE);
            View contentView = context.findViewById(R.id.coordinatorPageActivity);
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
                    contentView.getPaddingRight(), 1);
        }
    }

    /**
     * Only the bottom edge changes: a call with 120 leaves left, top and right as they were and
     * sets bottom to 120 px.
     */
    public static void setupContentViewPadding(Activity context, int paddingPx) {
        View contentView = context.findViewById(R.id.coordinatorPageActivity);
        contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
                contentView.getPaddingRight(), paddingPx);
    }


}
