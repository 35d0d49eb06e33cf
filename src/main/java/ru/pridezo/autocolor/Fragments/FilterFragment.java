/*
 * Shows a horizontal row of colour filters above a list of car colours, and reloads the colours
 * whenever a filter is picked. addItemFromDB builds the filter chips and puts them into
 * ColorFilterViewModel. The filter observer re-checks chip pos, takes that chip's type as filter
 * and asks CatalogPresenterImpl for matching colours. setDataList routes a colour list through the
 * same view model into mainColorAdapter. isComplete attaches that adapter and, unless ads are off,
 * requests native ads, which insertAdsInItems scatters into the list. Chip taps repeat the query
 * directly without rebuilding the filters.
 */
package ru.pridezo.autocolor.Fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.google.android.gms.ads.AdLoader;

import app.adapter.FilterAdapter;
import app.adapter.MainListAdapter;
import app.carcolor.ActionType;
import app.carcolor.AppPreferences;
import app.callback.ItemLongClickListener;
import app.callback.ListItemListener;
import app.catalog.mvp.CatalogPresenterImpl;
import app.dialog.BaseListFragment;
import app.model.SelectableItem;
import app.model.SeparatorItem;
import app.ui.viewmodel.ColorFilterViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ru.pridezo.autocolor.R;

public class FilterFragment extends BaseListFragment {

    /**
     * Index of the checked filter chip. Each delivery of the filter list re-checks this index and
     * derives filter from it, so a rebuilt list keeps the last chosen chip.
     */
    public int pos = 0;
    /**
     * Type of the checked chip, sent with countryLanguage to getFilterItemsColorDataFromDB. The
     * value read from the arguments is overwritten on the first filter delivery.
     */
    public String filter;
    public MainListAdapter mainColorAdapter;
    public FilterAdapter filterAdapter;
    public ColorFilterViewModel filterViewModel;

    public static FilterFragment newInstance() {
        return new FilterFragment();
    }

    /**
     * Keys must match the ones onCreateView reads.
     */
    public static FilterFragment newInstance(boolean MytwoPanel, String filter, String countryLanguage, boolean disable_ads) {
        Bundle args = new Bundle();
        args.putString("COUNTRY_LANGUAGE", countryLanguage);
        args.putString("filter", filter);
        args.putBoolean("MytwoPanel", MytwoPanel);
        args.putBoolean("DISABLE_ADS", disable_ads);
        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the same bundle as the four-argument newInstance, for callers that attach arguments
     * themselves.
     */
    public static Bundle newInstanceBundle(boolean MytwoPanel, String filter, String countryLanguage,boolean disable_ads) {
        Bundle args = new Bundle();
        args.putString("COUNTRY_LANGUAGE", countryLanguage);
        args.putString("filter", filter);
        args.putBoolean("MytwoPanel", MytwoPanel);
        args.putBoolean("DISABLE_ADS", disable_ads);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments to be set, as the four-argument newInstance or newInstanceBundle
        // does.
        Bundle bundle = getArguments();
        countryLanguage = bundle.getString("COUNTRY_LANGUAGE");
        filter = bundle.getString("filter", "");
        twoPanel = bundle.getBoolean("MytwoPanel");
        disable_ads = bundle.getBoolean("DISABLE_ADS", false);

        mActivity = getActivity();
        mContext = mActivity.getApplicationContext();
        settings = new AppPreferences(mActivity);

        // Stored preferences replace the language and ad flag just read from the arguments, so
        // here the arguments decide only filter and twoPanel.
        countryLanguage = settings.getLanguage();
        disable_ads = settings.getStatusAds();

        // Take the view model from the fragment's store, creating it on first use
        filterViewModel = new ViewModelProvider(this).get(ColorFilterViewModel.class);

        View root = inflater.inflate(R.layout.fragment_filter, container, false);
        recyclerView = root.findViewById(R.id.recyclerViewFilter);
        mainColorAdapter = new MainListAdapter(mActivity);
        mainColorAdapter.setIsEmptyType(4);
        mainColorAdapter.setFavorite(false);
        // The span lookup installed here reads mainColorAdapter, so the adapter has to be created
        // first.
        setConfiguration(getResources().getConfiguration());
        mainColorAdapter.setItemClickListener(iListItemClickListener);

        // Each colour list put into the view model is passed unchanged to itemsAddAll, including
        // the one from setDataList and the null set in onItemAction.
        filterViewModel.getColorItemsMutableLiveData().observe(getViewLifecycleOwner(), objects -> {
            mainColorAdapter.itemsAddAll(objects);
        });

        filterAdapter = new FilterAdapter(mActivity);
        filterAdapter.setOnItemClickListener(onitemClick);

        // LiveData delivers to an observer only while its owner is started, so this runs after
        // filterRecyclerView and presenter below have been assigned. The adapter is attached on
        // the first delivery only. Later deliveries refill it, re-check pos and query the colours
        // for that chip again.
        filterViewModel.getFilterItemsMutableLiveData().observe(getViewLifecycleOwner(), selectableItems -> {
            filterAdapter.itemsAddAll(selectableItems);
            filterAdapter.setCheck(pos);
            filter = ((SelectableItem) filterAdapter.getItem(pos)).getType();
            if (filterRecyclerView.getAdapter() == null) {
                filterRecyclerView.setAdapter(filterAdapter);
            }
            presenter.getFilterItemsColorDataFromDB(filter, countryLanguage);
        });

        filterRecyclerView = root.findViewById(R.id.filterRecyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        filterRecyclerView.setLayoutManager(linearLayoutManager);

        // Must exist before the filter observer first runs, because that observer calls
        // getFilterItemsColorDataFromDB.
        presenter = new CatalogPresenterImpl(mActivity, this);
        // Publishes the filter chips. The first colour query comes from the filter observer, not
        // from this call.
        addItemFromDB(countryLanguage);
        return root;
    }

    @Override
    public void setData(Object item) {
        if (mainColorAdapter == null) {
            return;
        }
        // Adds a single item straight to the adapter, bypassing the view model that setDataList
        // goes through.
        mainColorAdapter.itemsAdd(item);
        mainColorAdapter.setSearchText("");
    }

    @Override
    public void setDataList(List<Object> mainItems) {
        // Goes through the view model, so the colour observer fills the adapter.
        filterViewModel.setColorItemsMutableLiveData(mainItems);
    }

    @Override
    public void setLanguage(String countryLanguage) {
        this.countryLanguage = countryLanguage;
        getArguments().putString("COUNTRY_LANGUAGE", countryLanguage);
        // Rebuilding the filters re-runs the colour query with the new language.
        addItemFromDB(countryLanguage);
    }

    @Override
    public void setupGridLayoutManager(int grid) {
        final int numberOfColumns = grid;
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(mActivity, numberOfColumns);
        // Row 0, SeparatorItem and native ads span the whole row, and everything else takes one
        // column. With grid 3, position 0 takes 3 spans and an ordinary colour takes 1. With the
        // grid of 1 used here, every item takes 1.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return numberOfColumns;
                } else
                    return mainColorAdapter.getItem(position) instanceof SeparatorItem || mainColorAdapter.getItem(position) instanceof UnifiedNativeAd ? numberOfColumns : 1;
            }
        });
        recyclerView.setLayoutManager(mGridLayoutManager);
    }

    /**
     * Listener for colour rows. The image-list click and onItemAction forward to callbacksClick
     * when it is set. The position click only shows a toast.
     */
    public ListItemListener iListItemClickListener = new ListItemListener() {
        @Override
        public void onItemClick(int position, final View v) {
            Toast.makeText(mActivity, "title", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onItemClick(int position, String title, View example) {

        }

        @Override
        public void onItemClick(final List<Object> images, final long publicItemID, final int pos) {
            if (callbacksClick != null) {
                callbacksClick.onItemClick(images, pos);
            }
        }

        @Override
        public void onItemAction(ActionType actionType, Object object) {
            if (callbacksClick != null) {
                // Clears the colour live data before forwarding the action. The observer then
                // passes null to itemsAddAll.
                filterViewModel.setColorItemsMutableLiveData(null);
                callbacksClick.onItemAction(actionType, object);
            }
        }
    };

    /**
     * Listener for filter chips. Only the two-argument click does anything.
     */
    public ItemLongClickListener onitemClick = new ItemLongClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            // Checks the tapped chip and stores it in pos so a later rebuild reselects it, then
            // queries the colours for its type.
            filterAdapter.setCheck(position);
            pos = position;
            SelectableItem selectableItem = (SelectableItem) filterAdapter.getItem(position);
            filter = selectableItem.getType();
            presenter.getFilterItemsColorDataFromDB(filter, countryLanguage);
        }

        @Override
        public void onItemClick(int position) {

        }

        @Override
        public void onLongItemClick(int position, View view) {
        }

        @Override
        public void onItemAction(ActionType actionType, Object object) {

        }
    };

    /**
     * Builds the thirteen chips in display order. The third argument becomes the filter type: "0"
     * and "1" for the first two chips, and a localized string from resources for each colour chip.
     */
    private void AddFilterItem() {
        List<Object> mainItems = new ArrayList<>();
        mainItems.add(new SelectableItem(mActivity.getString(R.string.menu_akril_title), getString(R.string.apply_filters), "0", "ic_akril_icon", true, true));
        mainItems.add(new SelectableItem(mActivity.getString(R.string.menu_metallic_title), getString(R.string.apply_filters), "1", "ic_baseline_photo_filter"));
        mainItems.add(new SelectableItem("Blue", getString(R.string.apply_filters), mActivity.getString(R.string.filter_blue), "rectangle_blue"));
        mainItems.add(new SelectableItem("Black", getString(R.string.apply_filters), mActivity.getString(R.string.filter_black), "rectangle_black"));
        mainItems.add(new SelectableItem("Beige", getString(R.string.apply_filters), mActivity.getString(R.string.filter_beige), "rectangle_beige"));
        mainItems.add(new SelectableItem("Green", getString(R.string.apply_filters), mActivity.getString(R.string.filter_green), "rectangle_quiz_green_normal"));
        mainItems.add(new SelectableItem("Orange", getString(R.string.apply_filters), mActivity.getString(R.string.filter_orange), "rectangle_orange"));
        mainItems.add(new SelectableItem("Purple", getString(R.string.apply_filters), mActivity.getString(R.string.filter_purple), "rectangle_purple"));
        mainItems.add(new SelectableItem("White", getString(R.string.apply_filters), mActivity.getString(R.string.filter_white), "rectangle_white"));
        mainItems.add(new SelectableItem("Red", getString(R.string.apply_filters), mActivity.getString(R.string.filter_red), "rectangle_quiz_red_normal"));
        mainItems.add(new SelectableItem("Yellow", getString(R.string.apply_filters), mActivity.getString(R.string.filter_yellow), "rectangle_yellow"));
        mainItems.add(new SelectableItem("Brown", getString(R.string.apply_filters), mActivity.getString(R.string.filter_brown), "rectangle_brown"));
        mainItems.add(new SelectableItem("Grey", getString(R.string.apply_filters), mActivity.getString(R.string.filter_gray), "rectangle_gray"));
        filterViewModel.setFilterItemsMutableLiveData(mainItems);
    }

    @Override
    public void addItemFromDB(String lang) {
        // The chips do not depend on lang. The language reaches the colour query through
        // countryLanguage.
        AddFilterItem();
    }

    @Override
    public void closeBanner() {
        // Rebuilding the filters re-runs the colour query, and with ads off any later isComplete
        // skips loading ads.
        disable_ads = true;
        addItemFromDB(countryLanguage);
    }

    @Override
    public void insertAdsInItems() {
        List<Object> mainItems = mainColorAdapter.getItems();
        // Expects mNativeAds to be non-null, as isComplete makes it when ads are on.
        if (mNativeAds.size() > 0) {
            if (mainItems.size() >= 2) {
                Random rand = new Random();
                for (Object element : mNativeAds) {
                    // The index is drawn from 1 to size minus 1, never 0, so row 0 stays first.
                    // With 5 items, nextInt(4) yields 0 to 3, and the index is 1 to 4. The
                    // two-item minimum keeps the bound at least 1, because nextInt(0) throws.
                    int nextInt = rand.nextInt(mainItems.size() - 1) + 1;
                    mainColorAdapter.itemsAdd(nextInt, element);
                }
            }
        }
    }

    @Override
    public void isComplete() {
        // With ads on, clears earlier ads and requests the number that getNativeAdsDownLoadCount
        // derives from the current row count.
        if (!disable_ads) {
            if (mNativeAds == null)
                mNativeAds = new ArrayList<>();
            mNativeAds.clear();
            int itemCount = mainColorAdapter.getItemCount();
            loadNativeAds(new AdLoader.Builder(mActivity, mActivity.getString(R.string.ads_nativeSubID)),
                    getNativeAdsDownLoadCount(itemCount));
        }
        // The colour list is attached only here, on the first call, so rows appear once isComplete
        // has run.
        if (recyclerView.getAdapter() == null)
            recyclerView.setAdapter(mainColorAdapter);
    }

    @Override
    public void searchItem(String s, String c) {

    }

    @Override
    public void setConfiguration(Configuration newConfig) {
        // Both orientations use one column. Any other orientation value leaves the layout manager
        // as it was.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                setupGridLayoutManager(1);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                setupGridLayoutManager(1);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
