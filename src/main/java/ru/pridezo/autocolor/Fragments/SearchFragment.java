/*
 * Runs a paint search over a color grid that slides as a bottom sheet beneath a two-option filter,
 * choosing search by paint code or by color name. The chosen option sets queryType, which is
 * pushed to both the adapter and the presenter. The presenter loads results, which come back
 * through setDataList or setData together with the current query text. Native ads can be spliced
 * into the results at a fixed spacing. Item taps are forwarded to callbacksClick, either as a
 * single item or as the whole list with a position, depending on the result count.
 */
package ru.pridezo.autocolor.Fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.adapter.ColorAdapter;
import app.adapter.FilterAdapter;
import app.callback.ItemLongClickListener;
import app.carcolor.ActionType;
import app.carcolor.AppPreferences;
import app.carcolor.ScreenUtils;
import app.catalog.mvp.CatalogPresenterImpl;
import app.dialog.BaseListFragment;
import app.model.ColorItem;
import app.model.SelectableItem;
import app.model.SeparatorItem;

import java.util.List;

import ru.pridezo.autocolor.R;

public class SearchFragment extends BaseListFragment {

    public ColorAdapter colorAdapter;
    public FilterAdapter searchFilterAdapter;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    /**
     * Puts the brand and model into the arguments as well; the other three keys match
     * newInstanceBundle.
     */
    public static SearchFragment newInstance(boolean mytwoPanel, String brand, String model, String country_language, boolean disable_ads) {
        Bundle args = new Bundle();
        args.putString("COUNTRY_LANGUAGE", country_language);
        args.putString("brand", brand);
        args.putString("model", model);
        args.putBoolean("MytwoPanel", mytwoPanel);
        args.putBoolean("DISABLE_ADS", disable_ads);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static Bundle newInstanceBundle(boolean mytwoPanel, String country_language, boolean disable_ads) {
        Bundle args = new Bundle();
        args.putString("COUNTRY_LANGUAGE", country_language);
        args.putBoolean("MytwoPanel", mytwoPanel);
        args.putBoolean("DISABLE_ADS", disable_ads);
        return args;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Settings come from AppPreferences, not from the arguments bundle.
        mActivity = getActivity();
        mContext = mActivity.getApplicationContext();
        settings = new AppPreferences(mActivity);
        countryLanguage = settings.getLanguage();
        disable_ads = settings.getStatusAds();
        twoPanel = settings.getTwoPanel();

        View root = inflater.inflate(R.layout.fragment_search, container, false);

        recyclerView = root.findViewById(R.id.searchRecyclerView);
        searchSearchView = root.findViewById( R.id.searchSearchView );
        // Whenever the search field gains focus, the current results are cleared.
        searchSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    colorAdapter.itemsRemoveAll();
                }
            }
        });

        colorAdapter = new ColorAdapter( mActivity );
        colorAdapter.setIsEmptyType(2);
        // At this point queryType still holds its initial value of 0, the paint-code search.
        colorAdapter.setQueryType(queryType);
        setConfiguration(getResources().getConfiguration());
        recyclerView.setAdapter( colorAdapter );

        colorAdapter.setOnItemClickListener(onitemClick);

        presenter = new CatalogPresenterImpl(mActivity,this);
        presenter.setType(queryType);

        //фильтр поиска наверху: по коду краски или по названию цвета
        searchFilterAdapter = new FilterAdapter(mActivity);
        // Both the grid and the filter row share one listener; grid taps arrive through the
        // one-argument onItemClick and chip taps through the two-argument one.
        searchFilterAdapter.setOnItemClickListener(onitemClick);
        // The type strings "0" and "1" are parsed later into queryType.
        searchFilterAdapter.itemsAdd(new SelectableItem(getString(R.string.paintcode),getString(R.string.search_code_hint) ,"0", "ic_search",true, true));
        searchFilterAdapter.itemsAdd(new SelectableItem(getString(R.string.color),getString(R.string.search_name_hint_color) ,"1", "ic_baseline_spellcheck",false, true));

        // Turns off the remove check on both filter chips.
        for (Object item : searchFilterAdapter.getItems()) {
            ((SelectableItem)item).setShowRemoveCheck(false);
        }

        final LinearLayout linearLayoutHeader = root.findViewById(R.id.filterLinearLayout);
        final RecyclerView searchFilterRecyclerView =  root.findViewById( R.id.filterRecyclerView );
        searchFilterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        searchFilterRecyclerView.setAdapter(searchFilterAdapter);

        // The results list acts as a bottom sheet that can be hidden and is not sized to its
        // content.
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(recyclerView);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setFitToContents(false);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The header fades as the sheet rises: at offset 0 it is opaque, at 1 it is fully
                // transparent, and at 0.25 its alpha is 0.75.
                linearLayoutHeader.animate()
                        .alpha(1 - slideOffset)
                        .setDuration(0)
                        .start();
            }
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }
        });

        addItemFromDB(countryLanguage);
        // Runs after the first load, expanding the search field with an empty query.
        setSearchViewFocus(true);

        return root;
    }

    @Override
    public void setLanguage(String countryLanguage) {
        this.countryLanguage = countryLanguage;
    }

    @Override
    public void addItemFromDB(String countryLanguage) {
        if (colorAdapter == null) return;

        // The presenter receives the SearchView itself, and the progress indicator is hidden right
        // after the request is made.
        presenter.getSearchItemsFromDB(searchSearchView, countryLanguage);

        showProgress(false);
    }

    @Override
    public void setDataList(List<Object> items) {
        if (colorAdapter == null) return;
        // Clears both the items and the search text before refilling, so stale results never mix
        // with new ones.
        clearData();

        for (int index = 0; index < items.size(); index++) {
            colorAdapter.itemsAdd(items.get(index));
        }
        colorAdapter.setSearchText(searchSearchView.getQuery().toString());
    }

    @Override
    public void clearData() {
        if (colorAdapter == null) return;
        colorAdapter.itemsRemoveAll();
        colorAdapter.setSearchText("");
    }

    @Override
    public void insertAdsInItems() {
        // Ads go at index 2, or 0 when fewer than 2 items exist, and then every 40 positions, one
        // per ad until the ads or the list run out. For example, 100 items and 2 ads place them at
        // 2 and 42.
        List<Object> items = colorAdapter.getItems();
        if ( mNativeAds.size() <= 0 ) return;
        // With an empty list, index 0 is not below size 0, so the loop never runs and no ad is
        // added.
        int index = items.size()<2 ? 0 :2;
        for( int i=0; index  < items.size(); index += 40){
            colorAdapter.itemsAdd( index, mNativeAds.get( i++ ) );
            if ( i >= mNativeAds.size() ) return;
        }
    }

    @Override
    public void closeBanner() {

    }

    @Override
    public void isComplete() {

    }

    @Override
    public void setData(Object item) {
        if (colorAdapter == null) return;
        colorAdapter.itemsAdd(item);
        colorAdapter.setSearchText(searchSearchView.getQuery().toString());
    }

    @Override
    public void setupGridLayoutManager(int columnsCount){
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, columnsCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 always spans the full width, as do separators and native ads.
                if (position == 0) return columnsCount;
                // Every other position takes one column unless it holds a separator or native ad.
                return colorAdapter.getItem(position) instanceof SeparatorItem || colorAdapter.getItem(position) instanceof UnifiedNativeAd ? columnsCount : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * 0 searches by paint code and 1 by color name, matching the filter chip types.
     */
    public int queryType = 0;
    public SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Each text change runs a database search for the new text; submit returns false, so
            // the SearchView's default handling continues.
            presenter.getSearchItemsFromDB(newText,0,countryLanguage);

            return true;
        }
    };

    public ItemLongClickListener onitemClick = new ItemLongClickListener() {
        @Override
        public void onItemClick( int position ) {
            if (callbacksClick != null) {
                // With more than 510 items, only the tapped ColorItem is passed on; otherwise the
                // whole list and the position are. For example, 511 items sends one item and 510
                // sends the list.
                if (colorAdapter.getItems().size()-10 > 500) {
                    ColorItem item = (ColorItem)colorAdapter.getItem(position);
                    callbacksClick.onItemClick(item);
                } else
                    callbacksClick.onItemClick( colorAdapter.getItems(),position);
            }
        }

        @Override
        public void onItemAction(ActionType type, Object object) {

        }

        @Override
        public void onItemClick(int position, View view) {
            // Marks the tapped chip, then pushes its type to the adapter and the presenter before
            // switching the hint.
            searchFilterAdapter.setCheck(position);
            SelectableItem item = (SelectableItem) searchFilterAdapter.getItem(position);
            queryType=Integer.valueOf(item.getType());
            colorAdapter.setQueryType(queryType);
            presenter.setType(queryType);
            if (queryType == 0)
                searchSearchView.setQueryHint(getString(R.string.search_code_hint));
            else
                searchSearchView.setQueryHint(getString(R.string.search_name_hint_color));
        }

        @Override
        public void onLongItemClick(int position, View view) {

        }
    };

    @Override
    public void searchItem(String query, String code_name) {

    }

    @Override
    public void setConfiguration(Configuration newConfig){

        if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
            setupGridLayoutManager(ScreenUtils.getDisplayColumns(mActivity));
        }else if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            // Landscape adds one column unless in two-panel mode; portrait uses the display count
            // as is.
            int i = ScreenUtils.getDisplayColumns(mActivity) + (twoPanel ? 0: 1);
            setupGridLayoutManager(i);
        }
    }

    private void setSearchViewFocus(boolean state) {
        if (searchSearchView == null)
            return;
        // false clears the query without submitting, drops focus and collapses the field; true
        // submits an empty query and expands the field.
        if (!state) {
            searchSearchView.setQuery("",false);
            searchSearchView.clearFocus();
            searchSearchView.setIconified(true);
        } else {
            searchSearchView.setQuery("",true);
            searchSearchView.setFocusable(true);
            searchSearchView.setIconified(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Collapses and clears the search field before the fragment is destroyed.
        setSearchViewFocus(false);
        super.onDestroy();
    }
}
