/*
 * Shows one content page under a collapsing app bar, with a title and an optional logo taken from
 * the launching Intent. newIntent and newInstanceBundle write the keys that onCreate reads. As the
 * app bar scrolls, the offset listener turns the offset into a collapse fraction.
 * handleToolbarTitleVisibility then fades the toolbar title and corner logo in or out, and
 * mIsTheTitleVisible tracks the current state so each fade runs once per crossing. The pager holds
 * a single ContentFragment that receives the title and stamp.
 */
package ru.pridezo.autocolor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.appbar.AppBarLayout;

import base.BaseActivity;
import base.fragment.ContentFragment;

import java.util.ArrayList;

import app.ads.SubBannerAds;

public class ContentPageActivity extends BaseActivity {
    public ViewPager viewPager;
    public AppBarLayout mAppBarLayout;
    public TextView mTitle;
    public ImageView titleCornerImageView;
    public ImageView image_header;
    /**
     * True while the toolbar title and corner logo are faded in. It starts false to match the
     * zero-length fade-out done in onCreate.
     */
    public boolean mIsTheTitleVisible = false;

    /**
     * Read in onCreate and handed to the page fragment through its arguments bundle.
     */
    public long stamp;
    public String title;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Здесь код инициализации your AdMob App
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // A logo of 0 means no drawable resource was passed, and the corner image is then hidden
        // with GONE.
        int logo = intent.getIntExtra("logo", 0);
        boolean disable_ads = intent.getBooleanExtra("pref_disable_ads", false);
        stamp = intent.getLongExtra("stamp", 0);

        image_header = (ImageView) findViewById(R.id.image_header);

        mTitle = (TextView) findViewById(R.id.main_textview_title);
        titleCornerImageView = (ImageView) findViewById(R.id.titleCornerImageView);

        mAppBarLayout = (AppBarLayout) findViewById(R.id.main_appbar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int maxScroll = appBarLayout.getTotalScrollRange();
                // Gives the fraction of the app bar scrolled away. verticalOffset is 0 when the
                // bar is fully expanded and negative while it collapses, so an offset of -360 with
                // a scroll range of 400 gives 0.9.
                float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;

                handleToolbarTitleVisibility(percentage);
            }
        });
        // The action bar title is blanked so that only the custom mTitle view shows the title.
        // That view and the corner logo are hidden at once with zero-duration fades until the bar
        // collapses.
        setTitle("");
        mTitle.setText(title);
        startAlphaAnimation(mTitle, 0, View.INVISIBLE);
        startAlphaAnimation(titleCornerImageView, 0, View.INVISIBLE);

        if (!disable_ads) {
            SubBannerAds.showBanner(this);
        }


        if (logo != 0) {
            image_header.setImageResource(logo);
            titleCornerImageView.setImageResource(logo);
            titleCornerImageView.setVisibility(View.VISIBLE);
        }else{
            titleCornerImageView.setVisibility(View.GONE);
        }
        FragmentManager fm = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.content_view_pager);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        // The adapter always reports one page, built as a ContentFragment whose arguments carry
        // the title and stamp.
        viewPager.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = new ContentFragment();
                Bundle args = new Bundle();
                args.putString("title", title);
                args.putLong("stamp", stamp);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return title;
            }
        });
        viewPager.setCurrentItem(0);
    }


    private void handleToolbarTitleVisibility(float percentage) {

        // At 90% collapsed or more, the title fades in over 200 ms; below that it fades out. The
        // flag makes repeated offset callbacks on the same side of the threshold do nothing.
        if (percentage >= 0.9f) {

            if (!mIsTheTitleVisible) {
                startAlphaAnimation(mTitle, 200, View.VISIBLE);
                startAlphaAnimation(titleCornerImageView, 200, View.VISIBLE);
                mIsTheTitleVisible = true;
            }

        } else {

            if (mIsTheTitleVisible) {
                startAlphaAnimation(mTitle, 200, View.INVISIBLE);
                startAlphaAnimation(titleCornerImageView, 200, View.INVISIBLE);
                mIsTheTitleVisible = false;
            }
        }
    }

    public static Bundle newInstanceBundle(String _title, int _logo, boolean _disable_ads, long stamp) {
        Bundle args = new Bundle();
        args.putString("title", _title);
        args.putInt("logo", _logo);
        args.putBoolean("pref_disable_ads", _disable_ads);
        args.putLong("stamp", stamp);
        return args;
    }

    public static Intent newIntent(Context packageContext, String _title, int _logo, boolean _disable_ads, long stamp) {
        Intent intent = new Intent(packageContext, ContentPageActivity.class);
        intent.putExtra("title", _title);
        intent.putExtra("logo", _logo);
        intent.putExtra("pref_disable_ads", _disable_ads);
        intent.putExtra("stamp", stamp);
        return intent;
    }

    /**
     * Fades v from transparent to opaque when visibility is VISIBLE, and from opaque to
     * transparent otherwise. It never changes the view's visibility property. setFillAfter keeps
     * the final alpha after the animation ends, so the view stays hidden or shown.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    // an explicit implementation of the ViewPager.OnPageChangeListener
    public ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {


        }
    };
}
