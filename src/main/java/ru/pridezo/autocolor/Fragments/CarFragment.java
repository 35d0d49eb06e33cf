/*
 * Lists the paint colours of one car brand in a grid, with a horizontal strip of model filters
 * above it and optional native ads mixed into the list. onCreateView reads the brand, observes
 * CarViewModel for the model list that fills the filter strip, and asks CatalogPresenterImpl for
 * colours. setData, setDataList and isComplete fill colorAdapter and attach it to the
 * RecyclerView. Picking a filter stores the model name and reloads the colours. Colour clicks and
 * actions go to callbacksClick, and closeBanner reloads the list without ads.
 */
package ru.pridezo.autocolor.Fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.google.android.gms.ads.AdLoader;

import app.adapter.ColorAdapter;
import app.adapter.FilterAdapter;
import app.callback.ItemLongClickListener;
import app.carcolor.ActionType;
import app.carcolor.AppPreferences;
import app.carcolor.ScreenUtils;
import app.catalog.mvp.CatalogPresenterImpl;
import app.dialog.BaseListFragment;
import app.model.CarModel;
import app.model.SelectableItem;
import app.model.SeparatorItem;
import app.ui.viewmodel.CarViewModel;
import app.ui.viewmodel.ColorViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ru.pridezo.autocolor.R;

/**
 * Фрагмент
 */
public class CarFragment extends BaseListFragment {

    public String barnd;
    /**
     * Model name used to narrow the colour query. It starts empty and is set to the title of the
     * chosen filter item.
     */
    public String model = "";
    public ColorAdapter colorAdapter;
    public FilterAdapter filterAdapter;
    public CarViewModel mViewModel;
    public ColorViewModel listViewModel;

    public static CarFragment newInstance() {
        return new CarFragment();
    }

    public static CarFragment newInstance(boolean twoPanel, String _barnd, String language, boolean disable_ads) {
        Bundle args = new Bundle();
        args.putString("COUNTRY_LANGUAGE", language);
        args.putBoolean("MytwoPanel", twoPanel);
        args.putString("brand", _barnd);
        args.putBoolean("DISABLE_ADS", disable_ads);

        CarFragment fragment = new CarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static Bundle newInstanceBundle(boolean twoPanel, String barnd, String language, boolean disable_ads) {
        Bundle args = new Bundle();
        args.putString("COUNTRY_LANGUAGE", language);
        args.putBoolean("MytwoPanel", twoPanel);
        args.putString("brand", barnd);
        args.putBoolean("DISABLE_ADS", disable_ads);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();

        // The language and ads flag read from the arguments are replaced just below by the values
        // stored in AppPreferences, so the stored preferences take precedence.
        countryLanguage = bundle.getString("COUNTRY_LANGUAGE");
        twoPanel = bundle.getBoolean("MytwoPanel");
        barnd = bundle.getString("brand");
        disable_ads = bundle.getBoolean("DISABLE_ADS", false);
        mActivity = getActivity();
        mContext = mActivity.getApplicationContext();

        settings = new AppPreferences(mActivity);

        countryLanguage = settings.getLanguage();
        disable_ads = settings.getStatusAds();

        ((AppCompatActivity) mActivity).getSupportActionBar().setSubtitle(barnd);

        // Look up the view model in the store under the default key, creating it if absent
        mViewModel = new ViewModelProvider(this).get(CarViewModel.class);
        mViewModel.setLanguage(countryLanguage);
        mViewModel.setAutoBrand(barnd);

        View view = inflater.inflate(R.layout.car_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.carRecyclerView);

        colorAdapter = new ColorAdapter(mActivity);
        colorAdapter.setOnItemClickListener(onitemClick);

        filterAdapter = new FilterAdapter(mActivity);
        filterAdapter.setOnItemClickListener(onitemClick);

        getFilterData();

        // Order matters here. recyclerView must be found before setConfiguration gives it a layout
        // manager, and the presenter must exist before addItemFromDB queries it.
        setConfiguration(getResources().getConfiguration());

        RecyclerView filterRecyclerView = (RecyclerView) view.findViewById(R.id.filterRecyclerView);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        filterRecyclerView.setAdapter(filterAdapter);
        filterAdapter.setIsEmptyType(1);
        presenter = new CatalogPresenterImpl(mActivity, this);
        addItemFromDB(countryLanguage);
        return view;
    }

    /**
     * One listener serves both colorAdapter and filterAdapter. The single-position click forwards
     * the colour list, while the click with a View treats position as an index into filterAdapter.
     */
    public ItemLongClickListener onitemClick = new ItemLongClickListener() {

        @Override
        public void onItemClick(int position) {
            if (callbacksClick != null) {
                callbacksClick.onItemClick(colorAdapter.getItems(), position);
            }
        }

        @Override
        public void onItemClick(int position, View v) {

            // Marks the chosen filter, stores its title as the model, and reloads the colours for
            // that model.
            filterAdapter.setCheck(position);
            SelectableItem item = (SelectableItem) filterAdapter.getItem(position);
            model = item.getTitle();
            addItemFromDB(countryLanguage);
        }

        @Override
        public void onLongItemClick(int position, View viev) {

        }

        @Override
        public void onItemAction(ActionType action, Object object) {
            if (callbacksClick != null) {
                // For CHOOSECAR, the brand replaces the passed object, so the receiver gets the
                // brand name instead of the item.
                callbacksClick.onItemAction(action, action == ActionType.CHOOSECAR ? barnd : object);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setDataList(List<Object> list) {
        if (colorAdapter == null) {
            return;
        }
        // Replaces the adapter contents with list and clears any search text. It then runs
        // isComplete to request ads and attach the adapter.
        colorAdapter.itemsRemoveAll();
        for (int i = 0; i < list.size(); i++) {
            colorAdapter.itemsAdd(list.get(i));
        }
        colorAdapter.setSearchText("");
        isComplete();
    }

    @Override
    public void addItemFromDB(String language) {
        // The adapter is detached while it is emptied. setData or isComplete attach it again once
        // new items arrive.
        colorAdapter.itemsRemoveAll();
        recyclerView.setAdapter(null);
        presenter.getItemsColorDataFromDB(barnd, model, language);
    }

    public void getFilterData() {
        // Old observers are removed first, so calling this again does not add a second observer on
        // the same lifecycle owner. Each emission rebuilds the whole filter list, one unselected
        // SelectableItem per CarModel.
        mViewModel.getCarItemsMutableLiveData().removeObservers(getViewLifecycleOwner());
        mViewModel.getCarItemsMutableLiveData().observe(getViewLifecycleOwner(), carItems -> {
            if (filterAdapter == null) {
                return;
            }
            filterAdapter.itemsRemoveAll();
            for (CarModel item : (List<CarModel>) (List) carItems) {
                filterAdapter.itemsAdd(new SelectableItem(item.getName(), getString(R.string.apply_filters), item.getManufacture(), item.getImage(), false, true));
            }
        });
    }

    @Override
    public void insertAdsInItems() {
        List<Object> items = colorAdapter.getItems();
        Random random = new Random();
        // Ads go in only when there are ads and at least 3 items. Each ad gets a random index from
        // 1 to items.size() - 1, so none lands at position 0; with 5 items, for example, indexes 1
        // to 4 are possible.
        if (mNativeAds.size() > 0) {
            if (items.size() >= 3) {
                for (Object ad : mNativeAds) {
                    int ramdomPosition = 1 + random.nextInt(items.size() - 1);
                    colorAdapter.itemsAdd(ramdomPosition, ad);
                }
            }
        }
    }

    @Override
    public void setData(Object obj) {
        if (colorAdapter == null) {
            return;
        }
        colorAdapter.itemsAdd(obj);
        // Attaches the adapter on the first item after addItemFromDB has detached it.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(colorAdapter);
        }
    }

    @Override
    public void isComplete() {
        if (!disable_ads) {
            if (mNativeAds == null) {
                mNativeAds = new ArrayList<>();
            }
            mNativeAds.clear();
            // The ad list is cleared before each load, and the number of ads requested is derived
            // from the current item count.
            loadNativeAds(new AdLoader.Builder(mActivity, mActivity.getString(R.string.ads_nativeSubID)), getNativeAdsDownLoadCount(colorAdapter.getItemCount()));
        }

        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(colorAdapter);
        }
    }

    @Override
    public void searchItem(String query, String lang) {

    }

    @Override
    public void setLanguage(String language) {
        this.countryLanguage = language;
    }

    @Override
    public void setConfiguration(Configuration newConfig) {

        // In landscape, a single-panel layout gets one extra column. If getDisplayColumns returns
        // 3, that is 4 columns single-panel and 3 two-panel. Other orientation values leave the
        // current layout manager unchanged.
        int displayColumns = 0;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int plus = !twoPanel ? 1 : 0;
            displayColumns = ScreenUtils.getDisplayColumns(mActivity) + plus;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            displayColumns = ScreenUtils.getDisplayColumns(mActivity);
        } else {
            return;
        }
        setupGridLayoutManager(displayColumns);
    }

    @Override
    public void setupGridLayoutManager(final int columnsCount) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, columnsCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With an empty list, every position spans the whole row.
                if (colorAdapter.getItems().size() == 0)
                    return columnsCount;
                // Separators and native ads fill the whole row; every other item takes one
                // column.
                return (colorAdapter.getItem(position) instanceof SeparatorItem || (colorAdapter.getItem(position) instanceof UnifiedNativeAd)) ? columnsCount : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void closeBanner() {
        // Turning ads off and reloading means isComplete skips the native ad load for the new
        // list.
        disable_ads = true;
        addItemFromDB(countryLanguage);
    }


}
