/*
 * Base for list fragments that show catalog data through a CatalogPresenter and report progress to
 * their host. onAttach casts the host context to ProgressItemListener, so the host must implement
 * it; showProgress forwards to that listener only while it is non-null. onDestroy clears the
 * listener and stops the presenter. A scroll listener slides the filter list in or out as the main
 * list moves. Native ads are collected in mNativeAds, and subclasses place them with
 * insertAdsInItems and supply the layout, data, search, language and configuration handling.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.catalog.mvp.CatalogPresenter;
import app.catalog.mvp.CatalogView;
import app.callback.ProgressItemListener;
import app.carcolor.AppPreferences;

import java.util.List;

import ru.pridezo.autocolor.R;

public abstract class BaseListFragment
        extends Fragment
        implements CatalogView {

    public static final String COLOR_ITEM = "COLOR_ITEM";
    public static final String LANGUAGE = "COUNTRY_LANGUAGE";
    public static final String DISABLE_ADS = "DISABLE_ADS";

    public ProgressItemListener callbacksClick;
    public CatalogPresenter presenter;

    public RecyclerView filterRecyclerView;
    public RecyclerView recyclerView;
    public AppPreferences settings;

    public SearchView searchSearchView;
    public String countryLanguage;
    public boolean disable_ads;
    public boolean twoPanel;

    public List<UnifiedNativeAd> mNativeAds;

    /**
     * The AdLoader used to load ads.
     */
    public AdLoader adLoader;
    public Activity mActivity;
    public Context mContext;

    /**
     * Records which animation ran last, so each change of scroll direction plays one animation
     * rather than one per scroll event. It starts false, so the first upward or still event plays
     * trans_upwards.
     */
    public boolean check_ScrollingUp = false;

    public RecyclerView.OnScrollListener rv_scrollListener = new RecyclerView.OnScrollListener(){
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Example: with the flag true, a scroll with dy = 12 plays trans_downwards and clears
            // the flag, and further downward events do nothing until one with dy <= 0 arrives. A
            // dy of 0 counts as upward.
            if (dy > 0 &&  check_ScrollingUp) {
                filterRecyclerView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.trans_downwards));
                check_ScrollingUp = false;
            } else if (dy <= 0 && ! check_ScrollingUp) {
                filterRecyclerView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.trans_upwards));
                check_ScrollingUp = true;
            }
        }
    };

    public BaseListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host does not implement ProgressItemListener.
        callbacksClick = (ProgressItemListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Size and orientation changes go to the subclass, which decides how to rearrange its
        // lists.
        setConfiguration(newConfig);
    }

    public abstract void setConfiguration(Configuration newConfig);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once cleared, later showProgress calls are ignored instead of reaching a destroyed host.
        callbacksClick = null;

        if (presenter!=null) presenter.onDestroy();
    }

    /**
     * Called for each loaded ad. mNativeAds and adLoader must already be set, and a subclass must
     * supply the list. insertAdsInItems runs only when adLoader.isLoading() is false, so ads that
     * arrive while the loader is still busy are only collected.
     */
    public void addNativeAd(UnifiedNativeAd ad){
        mNativeAds.add(ad);

        if (!adLoader.isLoading()) {
            insertAdsInItems();
        }
    }

    /**
     * Maps an item count to the number of ads to request: up to 10 gives 1, 11 through 29 gives 2,
     * and 30 or more gives 3. For example, 25 items gives 2.
     */
    public int getNativeAdsDownLoadCount(int count){
        int counter = 1;

        if (count > 10 && count < 30)
            counter = 2;
        else if(count >= 30)
            counter = 3;

        return counter;
    }

    public void loadNativeAds(AdLoader.Builder builder, int counter){

        // Old ads are dropped, and both listeners are registered before builder.build() creates the
        // loader. Load failures are silently ignored.
        mNativeAds.clear();

        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener = this::addNativeAd;
        builder.forUnifiedNativeAd(adLoadedListener);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };
        builder.withAdListener(adListener);

        // The field must be assigned before loadAds, because addNativeAd reads it through
        // isLoading as each ad arrives.
        adLoader = builder.build();

        // Ad request with a test device id
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = requestBuilder.build();
        // counter is the number of ads to load with the request.
        adLoader.loadAds(adRequest, counter);
    }

    public abstract void insertAdsInItems();

    public abstract void closeBanner();

    public void setOnItemClickListener(ProgressItemListener listener){
        // Replaces the listener that onAttach took from the host.
        callbacksClick = listener;
    }

    @Override
    public void showProgress(boolean progress){
        if (callbacksClick!=null) callbacksClick.showProgress(progress);
    }

    public abstract void setupGridLayoutManager(int spanCount);

    public abstract void addItemFromDB(String category);

    public abstract void searchItem(String category, final String name);

    public abstract void setLanguage(String country_language);

    @Override
    public abstract void setData(Object car_item_obj);

    @Override
    public void showMessage(String message) {
        // Relies on mActivity, which this class never assigns, so a subclass must set it before
        // any message is shown.
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public abstract void setDataList(List<Object> objects);

    @Override
    public void setData() {

    }

    @Override
    public void clearData() {

    }

    @Override
    public abstract void isComplete();
}
