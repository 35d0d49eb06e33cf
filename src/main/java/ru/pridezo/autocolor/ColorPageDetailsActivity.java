/*
 * Shows a swipeable pager of colour detail pages built from a list of ColorItem objects passed in
 * the launching Intent. Callers build that Intent with newIntent, whose extra keys match the ones
 * onCreate reads, and newInstanceBundle packs the same keys into a Bundle. onCreate sets up the
 * toolbar and the optional banner. It then attaches a FragmentPagerAdapter that makes one
 * ColorDetailsFragment per item and opens the page whose timestamp and brand match the passed
 * stamp and brand. The ProgressItemListener callbacks have empty bodies.
 */
package ru.pridezo.autocolor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.ads.MainBannerAds;
import app.callback.ProgressItemListener;
import app.carcolor.ActionType;
import app.model.ColorItem;
import ru.pridezo.autocolor.Fragments.ColorDetailsFragment;

/**
 * Экран деталей цвета
 */
public class ColorPageDetailsActivity extends BaseActivity implements ProgressItemListener {
    public ViewPager viewPager;
    /**
     * Filled from the "items" extra in onCreate. The pager adapter reads it for both its page
     * count and its page contents, so it must be set before the adapter is attached.
     */
    public List<ColorItem> items;

    public static Bundle newInstanceBundle(ArrayList<ColorItem> _items, boolean _disable_ads, String language, String _brand, long stamp) {

        Bundle args = new Bundle();
        args.putBoolean("pref_disable_ads", _disable_ads);
        args.putParcelableArrayList("items", _items);
        args.putString("app_pref_language_list", language);
        args.putString("brand", _brand);
        args.putLong("stamp", stamp);

        return args;
    }

    public static Intent newIntent(Context packageContext, ArrayList<ColorItem> _items, boolean _disable_ads, String language, String _brand, long stamp) {
        Intent intent = new Intent(packageContext, ColorPageDetailsActivity.class);
        intent.putExtra("pref_disable_ads", _disable_ads);
        intent.putParcelableArrayListExtra("items", _items);
        intent.putExtra("app_pref_language_list", language);
        intent.putExtra("brand", _brand);
        intent.putExtra("stamp", stamp);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitleTextColor(Color.parseColor("#ffa500"));

        setSupportActionBar(toolbar);
        // Здесь код инициализации your AdMob App
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        Intent intent = getIntent();
        items = intent.getParcelableArrayListExtra("items");
        // Missing extras fall back to defaults: ads stay enabled, stamp becomes 0, and language
        // and brand become null.
        boolean disable_ads = intent.getBooleanExtra("pref_disable_ads", false);
        String countryLanguage = intent.getStringExtra("app_pref_language_list");
        String brand = intent.getStringExtra("brand");
        long stamp = intent.getLongExtra("stamp", 0);

        this.setTitle(R.string.menu_colordetails);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (!disable_ads) {
            MainBannerAds.showBanner(this);
        }
        FragmentManager fm = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.color_view_pager);

        // The adapter captures disable_ads and countryLanguage from onCreate. getItem is only
        // asked for a fragment when the FragmentManager holds none for that position, so a stored
        // page fragment is reused rather than rebuilt.
        viewPager.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Fragment getItem(int position) {
                return ColorDetailsFragment.newInstance(items.get(position), countryLanguage, disable_ads);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return super.getPageTitle(position);
            }
        });

        // Selects the first item whose timestamp equals stamp and whose brand equals brand. For
        // example, stamps [5, 7, 7] with brands [A, A, B], stamp 7 and brand B open page 2. With
        // no match the pager stays on page 0.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getTimeStamp() == stamp && items.get(i).getAutoBarnd().equals(brand)) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public void showProgress(boolean showProgress) {

    }

    @Override
    public void onItemAction(ActionType action, Object o) {

    }

    @Override
    public void onItemClick(Object object) {

    }

    @Override
    public void onItemClick(List<Object> items, int position) {

    }

    @Override
    public void onItemClick(String link) {

    }

    @Override
    public void onItemClick(String barnd, String models) {

    }
}
