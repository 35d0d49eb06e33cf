/*
 * Shows the cars of one brand in a grid and lets the user switch each car's menu flag on or off,
 * with a horizontal row of filter entries above the grid. onCreateView reads the language, brand
 * and ad setting from the arguments and passes them to a fragment-scoped view model. It then
 * builds both lists and starts loading through addItemFromDB. Loaded items reach the grid through
 * the view model's live data and setDataList, which replaces the grid contents. Each flag change
 * goes through updateMenuItem, which saves the item through the presenter and then refreshes that
 * row.
 */
package ru.pridezo.autocolor.Fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CarBrandAdapter;
import app.adapter.FilterAdapter;
import app.catalog.mvp.CatalogPresenterImpl;
import app.callback.ItemLongClickListener;
import app.dialog.BaseListFragment;
import app.ui.viewmodel.CarViewModel;
import app.model.CarModel;
import app.model.SelectableItem;
import app.carcolor.ActionType;
import app.carcolor.ScreenUtils;

import java.util.List;

import ru.pridezo.autocolor.R;

public class ChooseCarFragment extends BaseListFragment {
    /**
     * Brand read from the arguments; it is given to the view model on creation and on every
     * reload, and is shown as the action bar subtitle.
     */
    public String barnd;

    public static ChooseCarFragment newInstance() {
        return new ChooseCarFragment();
    }

    /**
     * The keys "COUNTRY_LANGUAGE", "brand" and "DISABLE_ADS" must match the ones read back in
     * onCreateView.
     */
    public static  ChooseCarFragment newInstance(String barnd, String language, boolean disableAd) {
        Bundle bundle =  new Bundle();
        bundle.putString("COUNTRY_LANGUAGE", language);
        bundle.putString("brand", barnd);
        bundle.putBoolean("DISABLE_ADS", disableAd);

        ChooseCarFragment chooseCarFragment = new ChooseCarFragment();
        chooseCarFragment.setArguments( bundle);
        return chooseCarFragment;
    }

    /**
     * Builds the same argument bundle as newInstance without creating the fragment, for callers
     * that attach the arguments themselves.
     */
    public static  Bundle newInstanceBundle(String barnd, String language, boolean disableAd) {
        Bundle bundle =  new Bundle();
        bundle.putString("COUNTRY_LANGUAGE", language);
        bundle.putString("brand", barnd);
        bundle.putBoolean("DISABLE_ADS", disableAd);
        return bundle;
    }

    public CarBrandAdapter adapter;
    public FilterAdapter filterAdapter;
    /**
     * Obtained through ViewModelProvider(this), so it is scoped to this fragment.
     */
    public CarViewModel mViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments set as in the three-argument newInstance or newInstanceBundle, since
        // the bundle is read without a null check.
        final  Bundle bundle =  getArguments();
        countryLanguage = bundle.getString("COUNTRY_LANGUAGE");
        barnd = bundle.getString("brand");
        disable_ads = bundle.getBoolean( "DISABLE_ADS", false);
        mActivity = getActivity();
        mContext = mActivity.getApplicationContext();

        mViewModel = new ViewModelProvider(this).get(CarViewModel.class);
        mViewModel.setLanguage(countryLanguage);
        mViewModel.setAutoBrand(barnd);

        View root = inflater.inflate(R.layout.choose_car_fragment, container, false);

        filterAdapter = new FilterAdapter(mActivity);
        filterAdapter.setOnItemClickListener(onitemClick);
        // Both filter entries carry type "0", so a click on either one takes the case 0 branch of
        // the click handler; they differ only in text, icon and flags.
        filterAdapter.itemsAdd(new SelectableItem(getString(R.string.select_all),getString(R.string.add_items),"0", "ic_baseline_check", true,false));
        filterAdapter.itemsAdd(new SelectableItem(getString(R.string.reset_all),getString(R.string.remove_items),"0", "ic_close", false,false));
        RecyclerView categoryfilterRecyclerView = (RecyclerView) root.findViewById(R.id.filterRecyclerView);
        categoryfilterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        categoryfilterRecyclerView.setAdapter(filterAdapter);

        // recyclerView must be assigned before setConfiguration, because that call installs the
        // grid layout manager on it.
        recyclerView = (RecyclerView) root.findViewById(R.id.car_choose_recyclerView);
        adapter = new CarBrandAdapter(mActivity);
        setConfiguration(getResources().getConfiguration());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(onitemClick);
        this.presenter = new CatalogPresenterImpl(mActivity, this);


        // Assumes the host activity is an AppCompatActivity that has a support action bar.
        final ActionBar actionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
        actionBar.setSubtitle(barnd);

        addItemFromDB(countryLanguage);
        return root;
    }

    /**
     * Shared by both adapters: the one-argument callback treats the position as an index into the
     * car adapter, and the two-argument callback as an index into the filter adapter.
     */
    public ItemLongClickListener onitemClick =  new ItemLongClickListener() {
        @Override
        public void onItemClick(int position) {
            CarModel autoItem = (CarModel) adapter.getItem(position);
            // Flips the flag: a car already in the menu gets 0 and any other car gets 1.
            autoItem.setIsMenu(autoItem.isMenu()?0:1);
            updateMenuItem(position, autoItem);
        }

        @Override
        public void onLongItemClick(int position, View view) {
        }

        @Override
        public void onItemClick(int position, View view) {
            SelectableItem item = (SelectableItem) filterAdapter.getItem(position);
            // The type string must be numeric. Types 1 and 2 only move the filter selection and
            // leave the cars unchanged.
            int check = Integer.parseInt(item.getType());
            switch (check) {
                case 0: {
                    // Each car receives the entry's check flag as 1 or 0 and is saved on its own,
                    // so a list of N cars triggers N presenter updates.
                    for (int i = 0;i < adapter.getItems().size();i++) {
                        CarModel autoItem =  (CarModel)adapter.getItem(i);
                        autoItem.setIsMenu(item.isCheck()?1:0);
                        updateMenuItem(i, autoItem);
                    }
                    break;
                }
                case 1:
                case 2: {
                    filterAdapter.setCheck(position);
                    break;
                }
            }
        }

        @Override
        public void onItemAction(ActionType actionType, Object data) {
            // Passing -1 clears the filter selection.
            if (actionType == ActionType.DELETEFILTERITEM) {
                filterAdapter.setCheck(-1);
            }
        }
    };

    private void updateMenuItem(int index, CarModel autoItem) {
        // The presenter saves the item first, and then the adapter redraws that row with the new
        // flag.
        presenter.updateCarItem(autoItem);
        adapter.updateMenuItem(index, autoItem.getIsMenu());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setConfiguration(Configuration newConfig) {
        int orientation = newConfig.orientation;
        int numbers = 0;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                // Example: if getDisplayColumns returns 3, landscape gives 5 columns in two-panel
                // mode and 7 otherwise, while portrait gives 5.
                numbers = ScreenUtils.getDisplayColumns(mActivity) + (twoPanel?2:4);
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                numbers =  ScreenUtils.getDisplayColumns(mActivity) + 2;
                break;
            }
            default:
                // other orientations keep the current layout manager
                return;
        }
        setupGridLayoutManager(numbers);
    }

    @Override
    public void setupGridLayoutManager(final int columnsCount) {
        final GridLayoutManager manager = new GridLayoutManager(mActivity, columnsCount);
        // an empty list spans the whole row
        manager.setSpanSizeLookup(new  GridLayoutManager.SpanSizeLookup(){
            @Override
            public int getSpanSize(int position) {
                // The size is read each time the layout asks for a span, so the rule follows the
                // current contents without rebuilding the manager.
                if (adapter.getItems().size() == 0 )
                    return  columnsCount;
                else
                    return 1;
            }
        });
        recyclerView.setLayoutManager(manager);
    }


    @Override
    public void setLanguage(String language) {
        this.countryLanguage = language;
    }

    @Override
    public void addItemFromDB(String language) {
        // The progress indicator stays visible until one of the two observers fires.
        showProgress(true);
        // The brand is sent again so that a reload, such as the one from closeBanner, uses the
        // current value of barnd.
        mViewModel.setAutoBrand(barnd);
        // Observers are tied to the view lifecycle, so they stop delivering once the view is
        // destroyed. A reload replaces the observers of the previous call.
        mViewModel.getChooseCarItemsMutableLiveData().removeObservers(getViewLifecycleOwner());
        mViewModel.getErrorMutableLiveData().removeObservers(getViewLifecycleOwner());
        mViewModel.getChooseCarItemsMutableLiveData().observe(getViewLifecycleOwner(), new Observer<List<Object>>() {
            @Override
            public void onChanged(List<Object> items) {
                // Each delivery replaces the whole grid.
                setDataList(items);
                showProgress(false);
            }
        });
        mViewModel.getErrorMutableLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                showProgress(false);
                // An error hides the progress indicator and leaves the current grid contents in
                // place.
                showMessage(s);
            }
        });
    }

    @Override
    public void searchItem(String text, String category) {

    }

    @Override
    public void setData(Object data) {
        // Before onCreateView has run, the adapter is null and the data is dropped.
        if (adapter == null) {
            return;
        }
        adapter.itemsAdd(data);
    }

    @Override
    public void setDataList(List<Object> items) {
        if (adapter == null) {
            return;
        }
        // Clears the adapter and then appends each item, so the grid ends up matching items in the
        // same order; isComplete runs afterwards.
        adapter.itemsRemoveAll();
        for (int i = 0;i <items.size(); i++) {
            adapter.itemsAdd(items.get(i));
        }
        isComplete();
    }

    @Override
    public void closeBanner() {
        // Turns the ads off and then loads the list again through addItemFromDB.
        disable_ads = true;
        addItemFromDB(countryLanguage);
    }

    @Override
    public void insertAdsInItems() {

    }

    @Override
    public void isComplete() {

    }
}
