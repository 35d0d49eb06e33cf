/*
 * Shows a grid of item groups from the view model and a row of filter actions above it, and ties
 * in-app billing and Firebase sign-in into that list. When the view is built, it reads settings,
 * sets up both adapters and starts the billing helper. It then observes the view model, and each
 * emission fully replaces the grid contents. Tapping a group either toggles its menu flag through
 * the presenter or starts the purchase flow. A finished purchase, or a purchase found in the
 * restored inventory, saves the no-ads state and strips ad rows from the adapter. The filter row
 * can mark or clear all groups at once, or sign in and fetch fresh data from the server.
 */
package ru.pridezo.autocolor.Fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.google.firebase.auth.FirebaseAuth;

import app.adapter.BrandListAdapter;
import app.adapter.FilterAdapter;
import app.autocolor.core.billing.BillingHelper;
import app.callback.ItemLongClickListener;
import app.carcolor.ActionType;
import app.carcolor.AppPreferences;
import app.carcolor.ScreenUtils;
import app.catalog.mvp.CatalogPresenterImpl;
import app.model.ItemGroup;
import app.model.SelectableItem;
import app.model.SeparatorItem;
import app.dialog.BaseListFragment;
import app.ui.viewmodel.DefaultMainViewModel;

import java.util.List;

import ru.pridezo.autocolor.R;

public class MoreFragment  extends BaseListFragment implements ItemLongClickListener {

    /**
     * Main grid adapter; it holds ItemGroup, SeparatorItem and native ad entries, and every list
     * and span method below reads it.
     */
    public BrandListAdapter moreAdapter;
    public FilterAdapter filterAdapter;

    /**
     * Scoped to this fragment, so its main items survive view recreation while the fragment lives.
     */
    public DefaultMainViewModel moreViewModel;
    public FirebaseAuth firebaseAuth;

    /**
     * Set to null when setup fails or the fragment is destroyed, so every use below checks it for
     * null first.
     */
    public BillingHelper mHelper;

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    public static MoreFragment newInstance(boolean mytwoPanel, String country_language, boolean disable_ads) {
        MoreFragment fragment = new MoreFragment();
        fragment.setArguments(newInstanceBundle(mytwoPanel, country_language, disable_ads));
        return fragment;
    }

    /**
     * Packs the panel mode, language and ad flag under the same keys that SearchFragment uses.
     */
    public static Bundle newInstanceBundle(boolean mytwoPanel, String country_language, boolean disable_ads) {
        Bundle args = new Bundle();
        args.putString("COUNTRY_LANGUAGE", country_language);
        args.putBoolean("MytwoPanel", mytwoPanel);
        args.putBoolean("DISABLE_ADS", disable_ads);
        return args;
    }

    // Your inventory of items, matches your business logic
    public static final String ALL = "com.example.autocolor_all";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        // Language, ad status and panel mode are read from AppPreferences here; the arguments
        // bundle is not read in this method.
        mActivity = getActivity();
        mContext = mActivity.getApplicationContext();
        settings = new AppPreferences(mActivity);
        countryLanguage = settings.getLanguage();
        disable_ads = settings.getStatusAds();
        twoPanel = settings.getTwoPanel();

        moreViewModel = new ViewModelProvider(this).get(DefaultMainViewModel.class);
        // Inflate the layout for this fragment
        final View root = inflater.inflate(R.layout.fragment_more, container, false);

        recyclerView = root.findViewById( R.id.recyclerViewMore );

        moreAdapter = new BrandListAdapter( mActivity );
        // Must run after recyclerView is assigned, because it installs the grid layout manager on
        // it; the column count depends on the current orientation.
        setConfiguration(getResources().getConfiguration());
        recyclerView.setAdapter( moreAdapter );
        moreAdapter.setOnItemClickListener(this );

        presenter = new CatalogPresenterImpl(mActivity,this);

        filterAdapter = new FilterAdapter(mActivity);
        filterAdapter.setOnItemClickListener(onitemClick);
        // Both of the first two entries have type "0", which the filter click handler treats as
        // bulk mark or clear; the third entry, type "1", triggers a server refresh.
        filterAdapter.itemsAdd(new SelectableItem(getString(R.string.select_all),getString(R.string.add_items) ,"0", "ic_baseline_check",true, false));
        filterAdapter.itemsAdd(new SelectableItem(getString(R.string.reset_all),getString(R.string.remove_items) ,"0", "ic_close",false, false));
        filterAdapter.itemsAdd(new SelectableItem("", getString(R.string.check_update), "1", "ic_refresh",false, false));
        final RecyclerView searchFilterRecyclerView =  root.findViewById( R.id.filterRecyclerView );
        searchFilterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        searchFilterRecyclerView.setAdapter(filterAdapter);

        mHelper = new BillingHelper(mActivity, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmya11SMxGxOqUydVdf5QVIoP9vtxhTGAKXV3iOQrBinSltXvyvvf9i3cPZiLEWT7jEMmJvd75itEx+pjararmjtNRLHnX2ymkssJcQSpA8QxxPW/SrpFlSlKZrYaphT8WimmrMrp0xJRcomEEEIgLMYGiho8qPzi7vxVbUYATJAyJmotI1Ff2wpM6XeLPxPY4JwXGjmLfUXru61b93UAYkrUX+u0yoCQeNRF5UeH4BI3JvcwEHAlLRhy3zAxU94Tcl89V+ab+FtaNkVUVJTHbJIAGbceo0GA5OtR0rgEeoo3YMpn1pZEeeGXt2lE5ezxp3rkJNEOBusdmK9txwvqOQIDAQAB");
        mHelper.enableDebugLogging(false);

        // On a failed setup the helper is disposed and nulled, so later purchase, activity-result
        // and destroy calls skip it. On success the inventory is queried only while ads are still
        // enabled, to restore an earlier purchase.
        mHelper.startSetup(result -> {
            if (!result.isSuccess()) {
                if (mHelper != null) mHelper.dispose();
                mHelper = null;
                return;
            }

            if (disable_ads == false) {
                mHelper.queryInventoryAsync(mReceivedInventoryListener);
            }

        });

        firebaseAuth = FirebaseAuth.getInstance();

        addItemFromDB(countryLanguage);

        return root;
    }

    @Override
    public void setLanguage(String countryLanguage) {

    }

    @Override
    public void addItemFromDB(String countryLanguage) {
        // Earlier observers are removed first, so repeated calls, such as the one from setData(),
        // do not stack observers that would each refill the adapter.
        moreViewModel.getMainItems().removeObservers(getViewLifecycleOwner());
        // Each emission clears the adapter and re-adds every item in order, then hides the
        // progress indicator through isComplete().
        moreViewModel.getMainItems().observe(getViewLifecycleOwner(), items -> {
            moreAdapter.itemsRemoveAll();
            for (Object _item : items) {
                moreAdapter.itemsAdd(_item);
            }
            isComplete();

        });
    }

    @Override
    public void setDataList(List<Object> items) {
        // Guards calls that arrive before onCreateView has built the adapter.
        if (moreAdapter == null) return;
        moreAdapter.itemsRemoveAll();
        for (int index = 0; index < items.size(); index++) {
            moreAdapter.itemsAdd(items.get(index));
        }
    }

    @Override
    public void insertAdsInItems() {

    }

    @Override
    public void closeBanner() {

    }

    @Override
    public void isComplete() {
        showProgress(false);
    }

    @Override
    public void setData(Object item) {

    }

    @Override
    public void setupGridLayoutManager(int columnsCount) {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, columnsCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With an empty list, every span is full width. Separators and native ads take a
                // whole row and all others take one column. For example, with 5 columns a
                // separator spans 5.
                if (moreAdapter.getItems().size() == 0) return columnsCount;
                boolean isAds = moreAdapter.getItem(position) instanceof UnifiedNativeAd;
                return moreAdapter.getItem(position) instanceof SeparatorItem || isAds ? columnsCount : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Listener for the horizontal filter row; only the two-argument onItemClick does work here.
     */
    public ItemLongClickListener onitemClick = new ItemLongClickListener() {
        @Override
        public void onItemClick( int position ) {

        }

        @Override
        public void onItemAction(ActionType type, Object object) {

        }

        @Override
        public void onItemClick(int position, View view) {
            SelectableItem item = (SelectableItem) filterAdapter.getItem(position);
            // For each ItemGroup in the grid, the menu flag becomes 1 only when the tapped filter
            // is checked and the group has isBy set; every other group gets 0. Each change goes
            // through updateMenuItem, so the presenter and the visible row stay in step.
            if (item.getType().equals("0")) {
                for (int index = 0; index < moreAdapter.getItems().size(); index++) {
                    if (moreAdapter.getItem(index) instanceof ItemGroup) {
                        ItemGroup itemGroup = (ItemGroup) moreAdapter.getItem(index);
                        if (item.isCheck() && itemGroup.isBy()) {
                            itemGroup.setIsMenu(1);
                        } else {
                            itemGroup.setIsMenu(0);
                        }
                        updateMenuItem(index, itemGroup);
                    }
                }
            }
            else
            if (item.getType().equals("1")) {
                // A signed-in user fetches at once; otherwise an anonymous sign-in runs first, and
                // the fetch happens only if it succeeds, with a toast on failure.
                if (firebaseAuth.getCurrentUser() != null) {
                    //если пользователь уже аутентифицирован
                    updateDataFromFireBase();
                } else {
                    firebaseAuth.signInAnonymously()
                            .addOnCompleteListener(mActivity, task -> {
                                if (task.isSuccessful()) {
                                    updateDataFromFireBase();
                                } else {
                                    Toast.makeText(mActivity, "Authentication failed.", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        }

        @Override
        public void onLongItemClick(int position, View view) {

        }
    };

    /**
     * Hands the group to the presenter, then refreshes just that adapter position with the group's
     * new menu value.
     */
    private void updateMenuItem(int position, ItemGroup item) {
        presenter.updateMenuItem(item);
        moreAdapter.updateMenuItem(position,item.getIsMenu());
    }

    /**
     * Applies the purchase through the presenter, then updates the adapter with value 1.
     */
    private void updateByItem() {
        presenter.updateMenuByItem();
        moreAdapter.updateByItem(1);
    }

    private void updateDataFromFireBase() {
        // Requests items from the server for the current language with an empty second argument.
        presenter.getItemsFromServer(countryLanguage,"");
    }

    @Override
    public void onItemAction(ActionType type, Object object) {

    }

    @Override
    public void onItemClick( int position ) {
        // Groups with isBy set flip their menu flag, for example from 0 to 1. Any other tap starts
        // the purchase flow for ALL, with request code 10101 and mPurchaseFinishedListener
        // receiving the result.
        ItemGroup itemGroup = (ItemGroup) moreAdapter.getItem(position);
        if (itemGroup != null && itemGroup.isBy()) {
            itemGroup.setIsMenu(!itemGroup.isMenu() ? 1 : 0);
            updateMenuItem(position, itemGroup);
        } else
            try {
                if (mHelper != null)
                    mHelper.launchPurchaseFlow(mActivity, ALL, 10101,
                            mPurchaseFinishedListener,
                            "alHFG397Aw3B34ziQ0AWTE04hiAT0VyVpQLHJVuQsqQeSnpT2umuwryS7JoSWa1E/FBHgPb4qY2Bg+PBqLl5rt0KiLJDhSHnk1tuk0xZ9nbQFLs2qna6/iNJtt5WkV6EyGL/jrY0oFo62Oij6+87miKU1ZBm5K");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onItemClick(int position, View view) {

    }

    @Override
    public void onLongItemClick(int position, View view) {

    }

    @Override
    public void searchItem(String query, String code_name) {

    }

    @Override
    public void setConfiguration(Configuration newConfig){

        if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
            // Portrait uses the screen's column count plus 2, and landscape adds 4 unless in
            // two-panel mode. For example, 3 display columns gives 5 in portrait, and 7 in
            // single-panel or 3 in two-panel landscape.
            setupGridLayoutManager(ScreenUtils.getDisplayColumns(mActivity) + 2);
        }else if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            int i = ScreenUtils.getDisplayColumns(mActivity) + (twoPanel ? 0: 4);
            setupGridLayoutManager(i);
        }
    }

    @Override
    public void setData() {
        // The view model's items are reset before observing again, so the grid reloads from the
        // fresh data.
        moreViewModel.setNullMainItems();
        addItemFromDB(countryLanguage);
    }

    @Override
    public void onDestroy() {
        // The billing helper is released before the fragment itself is torn down.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (requestCode == 17171) {

        } else
            if (mHelper != null) mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public BillingHelper.OnPurchaseFinishedListener mPurchaseFinishedListener
            = (result, purchase) -> {
        // Failures are dropped silently; a successful purchase of ALL applies the purchase, saves
        // the no-ads state and shows a toast.
        if (result.isFailure()) {
            return;
        } else if (purchase.getSku().equals(ALL)) {
            // give user access to premium content and update the UI
            updateByItem();
            setSaveDisableAdsState(true);
            Toast.makeText(mActivity, R.string.Purchase, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Saves whether ads are disabled and removes ad items from the list.
     *
     * @param state true to disable ads
     */
    private void setSaveDisableAdsState(boolean state) {
        // The flag is saved to preferences first, then mirrored in the field that the inventory
        // listener checks, and only then are ad rows removed from the grid.
        settings.setStatusAds(state);
        disable_ads = state;
        moreAdapter.removeAdsItems();
    }

    // Called when the inventory query is finished
    public BillingHelper.OnInventoryListener mReceivedInventoryListener = (result, inventory) -> {

        if (result.isFailure()) {
        } else {
            // A restored purchase is applied only while ads are still enabled, so once the state
            // is saved the restore toast is not shown again.
            if (inventory.hasPurchase(ALL) && disable_ads == false) {
                updateByItem();
                setSaveDisableAdsState(true);
                Toast.makeText(mActivity, R.string.purchase_re, Toast.LENGTH_LONG).show();
            }

        }
    };

    // Called when consumption is complete; the result is not acted on
    public BillingHelper.OnConsumeListener mConsumeFinishedListener = (purchase, result) -> result.isSuccess();

}
