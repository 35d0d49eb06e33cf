/*
 * Shows the main screen: a vertical list of sections above a horizontal row of app menu chips.
 * addItemFromDB shows progress and observes MainViewModel's items. Each delivery refills
 * MainSectionAdapter and calls isComplete, which hides progress and, unless ads are off, requests
 * native ads that insertAdsInItems scatters into the list. Searches skip the view model and ask
 * CatalogPresenterImpl directly. Section clicks, menu chip taps and most section actions go to
 * callbacksClick, while UPDATECARITEM goes to the presenter.
 */
package ru.pridezo.autocolor.Fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;

import app.adapter.FilterAdapter;
import app.adapter.MainSectionAdapter;
import app.carcolor.ActionType;
import app.carcolor.AppPreferences;
import app.callback.ItemLongClickListener;
import app.callback.ListItemListener;
import app.callback.ProgressItemListener;
import app.catalog.mvp.CatalogPresenterImpl;
import app.dialog.BaseListFragment;
import app.model.ItemGroup;
import app.model.SelectableItem;
import app.ui.viewmodel.MainViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ru.pridezo.autocolor.R;

public class MainFragment extends BaseListFragment {

    public MainViewModel mainViewModel;
    public MainSectionAdapter mainAdapter;
    public FilterAdapter filterAdapter;

    /**
     * Stores the language and the ad flag, but onCreateView takes both from preferences instead.
     */
    public static MainFragment newInstance(String countryLanguage, boolean disable_ads) {
        Bundle args = new Bundle();
        args.putString("COUNTRY_LANGUAGE", countryLanguage);
        args.putBoolean("DISABLE_ADS", disable_ads);
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds MytwoPanel, which onCreateView here never reads.
     */
    public static Bundle newInstanceBundle(boolean MytwoPanel, String countryLanguage, boolean disable_ads) {
        Bundle args = new Bundle();
        args.putString("COUNTRY_LANGUAGE", countryLanguage);
        args.putBoolean("MytwoPanel", MytwoPanel);
        args.putBoolean("DISABLE_ADS", disable_ads);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mActivity = getActivity();
        mContext = mActivity.getApplicationContext();
        settings = new AppPreferences(mActivity);

        // Language and ad flag come from preferences, and the arguments are not read.
        countryLanguage = settings.getLanguage();
        disable_ads = settings.getStatusAds();

        // Take the view model from the fragment's store, creating it on first use
        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);

        View root = inflater.inflate(R.layout.fragment_main, container, false);
        recyclerView = root.findViewById(R.id.recyclerViewMain);

        mainAdapter = new MainSectionAdapter(mActivity);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);

        // The adapter is attached at once, so sections show as soon as addItemFromDB fills it.
        recyclerView.setAdapter(mainAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        mainAdapter.setItemClickListener(listItemClickListener);
        mainAdapter.setCallbacksClick(sectionActionListener);

        filterAdapter = new FilterAdapter(mActivity);
        filterAdapter.setOnItemClickListener(onitemClick);

        // The current light-theme flag, passed to the theme chip.
        boolean theme = settings.getLightTheme();

        // Six menu chips. The third argument is the type that a tap sends with APPSETTINGS, and
        // these values do not follow display order.
        filterAdapter.itemsAdd(new SelectableItem("", getString(R.string.menu_search_title), "0", "ic_search", false, false));
        filterAdapter.itemsAdd(new SelectableItem("", getString(R.string.theme_title), "2", "ic_baseline_brightness_medium", theme, true));
        filterAdapter.itemsAdd(new SelectableItem("", getString(R.string.nav_settings), "1", "ic_settings", false, false));
        filterAdapter.itemsAdd(new SelectableItem("", getString(R.string.share_title), "5", "ic_share", false, false));
        filterAdapter.itemsAdd(new SelectableItem("", getString(R.string.nav_privacy_policy_title), "3", "ic_baseline_list", false, false));
        filterAdapter.itemsAdd(new SelectableItem("", getString(R.string.about), "4", "ic_info_outline", false, false));

        RecyclerView filterRecyclerView = root.findViewById(R.id.filterRecyclerView);

        LinearLayoutManager filterlinearLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        filterRecyclerView.setLayoutManager(filterlinearLayoutManager);
        filterRecyclerView.setAdapter(filterAdapter);

        // Created before addItemFromDB. Here only searchItem and the UPDATECARITEM action use it.
        presenter = new CatalogPresenterImpl(mActivity, this);
        addItemFromDB(countryLanguage);
        return root;
    }

    @Override
    public void setData(Object item) {
        // Ignores the item until onCreateView has created mainAdapter.
        if (mainAdapter == null) {
            return;
        }
        mainAdapter.itemsAdd(item);
        mainAdapter.setSearchText("");
    }

    @Override
    public void setupGridLayoutManager(int grid) {

    }

    @Override
    public void setDataList(List<Object> mainItems) {
        if (mainAdapter == null) {
            return;
        }
        // Replaces the list, then hides progress and loads ads through isComplete.
        mainAdapter.itemsAddAll(mainItems);
        mainAdapter.setSearchText("");
        isComplete();
    }

    @Override
    public void setData() {
        // Clears the items held by MainViewModel rather than the adapter.
        mainViewModel.setNullMainItems();
    }

    @Override
    public void setLanguage(String countryLanguage) {
        this.countryLanguage = countryLanguage;
        // Reloads by re-observing the view model's items.
        addItemFromDB(countryLanguage);
    }

    @Override
    public void addItemFromDB(String lang) {
        // Progress stays visible until isComplete, called from the observer, hides it.
        showProgress(true);
        // A reload replaces the observer of the previous call.
        mainViewModel.getMainItems().removeObservers(getViewLifecycleOwner());
        mainViewModel.getMainItems().observe(getViewLifecycleOwner(), items -> {
            // Each delivery clears the adapter before adding, so the list shows only the latest
            // items.
            if (mainAdapter == null) {
                return;
            }
            mainAdapter.itemsRemoveAll();
            mainAdapter.itemsAddAll(items);
            mainAdapter.setSearchText("");
            isComplete();
        });
    }

    @Override
    public void closeBanner() {
        // A new observer receives the value the view model already holds, if any, and with ads off
        // isComplete then skips loading them.
        disable_ads = true;
        addItemFromDB(countryLanguage);
    }

    @Override
    public void searchItem(String searchtext, String type) {
        if (mainAdapter == null) {
            return;
        }
        // Empties the list and shows progress before asking the presenter. searchtext is then kept
        // in the adapter, whereas setDataList and the observer reset it to empty.
        mainAdapter.itemsRemoveAll();
        showProgress(true);
        presenter.getSearchItemsFromDB(searchtext, 1, type);
        mainAdapter.setSearchText(searchtext);
    }

    @Override
    public void insertAdsInItems() {
        List<Object> mainItems = mainAdapter.getItems();
        // Expects mNativeAds to be non-null, as isComplete makes it when ads are on.
        if (mNativeAds.size() > 0) {
            if (mainItems.size() >= 2) {
                Random rand = new Random();
                for (Object element : mNativeAds) {
                    // Positions run from 1 to size minus 1, so row 0 stays first. With 3 items,
                    // nextInt(2) gives 0 or 1, and the ad lands at 1 or 2. Requiring two items
                    // keeps the bound at least 1.
                    int nextInt = rand.nextInt(mainItems.size() - 1) + 1;
                    mainAdapter.itemsAdd(nextInt, element);
                }
            }
        }
    }

    @Override
    public void isComplete() {
        // Progress is hidden even when ads are off.
        showProgress(false);
        if (!disable_ads) {
            if (mNativeAds == null)
                mNativeAds = new ArrayList<>();
            mNativeAds.clear();
            int itemCount = mainAdapter.getItemCount();

            // Uses ads_nativeID, a different string resource from the one FilterFragment passes.
            loadNativeAds(new AdLoader.Builder(mActivity, mActivity.getString(R.string.ads_nativeID)),
                    getNativeAdsDownLoadCount(itemCount));
        }
    }

    /**
     * The row at position must be an ItemGroup, because both clicks cast it. Its title is what
     * callbacksClick receives, followed by the tapped title in the three-argument form.
     */
    public final ListItemListener listItemClickListener = new ListItemListener() {
        @Override
        public void onItemClick(final int position, final View v) {
            if (callbacksClick != null) {
                ItemGroup itemGroup = (ItemGroup) mainAdapter.getItem(position);
                callbacksClick.onItemClick(itemGroup.getTitle());
            }
        }

        @Override
        public void onItemClick(int position, String title, View example) {
            if (callbacksClick != null) {
                ItemGroup itemGroup = (ItemGroup) mainAdapter.getItem(position);
                callbacksClick.onItemClick(itemGroup.getTitle(), title);
            }
        }

        @Override
        public void onItemClick(final List<Object> images, final long publicItemID, final int pos) {
        }

        @Override
        public void onItemAction(ActionType actionType, Object object) {
            if (callbacksClick != null) {
                callbacksClick.onItemAction(actionType, object);
            }
        }
    };

    /**
     * Only onItemAction does anything; the other callbacks are empty.
     */
    public ProgressItemListener sectionActionListener = new ProgressItemListener() {
        @Override
        public void showProgress(boolean b) {
        }

        @Override
        public void onItemClick(String favorite) {
        }

        @Override
        public void onItemClick(List<Object> mainItem, int pos) {
        }

        @Override
        public void onItemClick(String text, String filter) {
        }

        @Override
        public void onItemClick(Object adversitingItem) {
        }

        @Override
        public void onItemAction(ActionType actionType, Object object) {
            // For CHOOSECAR, object must be an Integer position in mainAdapter, and that group's
            // title is forwarded. For UPDATECARITEM, object goes to presenter.updateCarItem. Other
            // actions are ignored.
            switch (actionType) {
                case CHOOSECAR:
                    if (callbacksClick != null) {
                        ItemGroup itemGroup = (ItemGroup) mainAdapter.getItem((int) object);
                        callbacksClick.onItemAction(actionType, itemGroup.getTitle());
                    }
                    break;
                case UPDATECARITEM:
                    presenter.updateCarItem(object);
                    break;
                default:
                    break;
            }
        }
    };

    public ItemLongClickListener onitemClick = new ItemLongClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            // Every chip tap sends APPSETTINGS with the chip's type, and no chip state changes
            // here.
            SelectableItem selectableItem = (SelectableItem) filterAdapter.getItem(position);
            if (callbacksClick != null) {
                callbacksClick.onItemAction(ActionType.APPSETTINGS, selectableItem.getType());
            }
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

    @Override
    public void setConfiguration(Configuration newConfig) {

    }
}
