/*
 * Shows the colours of one car brand and model as a grid. onCreateView reads the arguments bundle
 * and builds the view model, adapter and grid. It then either shows a colour list passed in the
 * bundle or observes the view model's colour LiveData through addItemFromDB. Every full list goes
 * through setDataList, which refills the adapter and calls isComplete to start a native ad load
 * unless ads are disabled. insertAdsInItems spreads the loaded ads through the list, and
 * closeBanner and setLanguage both reload through addItemFromDB.
 */
package ru.pridezo.autocolor.Fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.google.android.gms.ads.AdLoader;

import app.adapter.ColorAdapter;
import app.catalog.mvp.CatalogPresenterImpl;
import app.callback.ItemLongClickListener;
import app.carcolor.ActionType;
import app.carcolor.ScreenUtils;
import app.dialog.BaseListFragment;
import app.model.ColorItem;
import app.model.SeparatorItem;
import app.ui.viewmodel.CarViewModelFactory;
import app.ui.viewmodel.ColorViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ru.pridezo.autocolor.R;

public class ColorListFragment extends BaseListFragment {
	/**
	 * Holds the displayed items. The span lookup, the click listener and ad insertion all read it,
	 * so it has to exist before setConfiguration runs.
	 */
	public ColorAdapter colorAdapter;
	public ColorViewModel listViewModel;
	public String barnd;
	public String model;

	/**
	 * Passes a tap to the host callbacks with the whole adapter list and the tapped position; the
	 * other listener events do nothing.
	 */
	public ItemLongClickListener onitemClick = new ItemLongClickListener() {
		@Override
		public void onItemClick(int position) {
			if (callbacksClick != null) {
				callbacksClick.onItemClick(colorAdapter.getItems(), position);
			}
		}

		@Override
		public void onItemClick(int position, View v) { }
		@Override
		public void onLongItemClick(int position, View v) { }
		@Override
		public void onItemAction(ActionType action, Object item) { }
	};

	public ColorListFragment() {}

	@Override
	public void setConfiguration(Configuration newConfig) {
		//Определение ориентации экрана
		int orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape an extra column is added only on the single-panel layout: 1^0 is 1 and
			// 1^1 is 0. So with 3 display columns the grid gets 4 columns on one panel and 3 on
			// two panels.
			setupGridLayoutManager(ScreenUtils.getDisplayColumns(mActivity) + (1^(twoPanel?1:0)));
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setupGridLayoutManager(ScreenUtils.getDisplayColumns(mActivity));
		}
	}

	@Override
	public void setupGridLayoutManager(final int columnsCount) {
		GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, columnsCount);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// An empty adapter gets one full-width row; separators and native ads span every
				// column, and all other items take one cell.
				if (colorAdapter.getItems().size() == 0) {
					return columnsCount;
				} else {
					return (colorAdapter.getItem(position) instanceof SeparatorItem) || (colorAdapter.getItem(position) instanceof UnifiedNativeAd) ? columnsCount : 1;
				}
			}
		});
		recyclerView.setLayoutManager(gridLayoutManager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		countryLanguage = args.getString("COUNTRY_LANGUAGE");
		barnd = args.getString("brand", "");
		model = args.getString("model", "");
		twoPanel = args.getBoolean("MytwoPanel");
		disable_ads = args.getBoolean("DISABLE_ADS", false);
		// A non-empty list here is shown as is and the database is not queried. Brand and model
		// then default to empty strings when the bundle came from the list overload of
		// newInstanceBundle.
		ArrayList<ColorItem> colorlst = args.getParcelableArrayList("colorlst");
		mActivity = getActivity();
		mContext = mActivity.getApplicationContext();
		CarViewModelFactory carViewModelFactory = new CarViewModelFactory(mActivity.getApplication(), barnd, model, countryLanguage);
		// The factory receives brand, model and language so the view model can load the matching
		// colours.
		listViewModel = new ViewModelProvider(this, carViewModelFactory).get(ColorViewModel.class);
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		recyclerView = view.findViewById(R.id.recyclerViewMain);
		// The adapter is created before setConfiguration because the span lookup installed there
		// reads it.
		colorAdapter = new ColorAdapter(mActivity);
		//Настраиваем список колнок для списка и выполняем настройку
		setConfiguration(getResources().getConfiguration());
		//Настраиваем внешний вид
		recyclerView.setAdapter(colorAdapter);
		colorAdapter.setOnItemClickListener(onitemClick);
		presenter = new CatalogPresenterImpl(mActivity, this);
		if (colorlst != null && colorlst.size() > 0) {
			// A shallow copy of the bundle's list is passed, so the bundle keeps its own list
			// object. No load is running on this path, so the progress indicator is hidden at
			// once.
			setDataList((List)colorlst.clone());
			showProgress(false);
		} else {
			((AppCompatActivity) mActivity).getSupportActionBar().setSubtitle(barnd);
			addItemFromDB(countryLanguage);
		}
		return view;
	}

	public static ColorListFragment newInstance() {
		return new ColorListFragment();
	}

	public static ColorListFragment newInstance(boolean twoPanel, String colorBarnd, String colorModel, String country, boolean disable_ads) {
		Bundle args = new Bundle();
		args.putString("COUNTRY_LANGUAGE", country);
		args.putString("brand", colorBarnd);
		args.putString("model", colorModel);
		args.putBoolean("MytwoPanel", twoPanel);
		args.putBoolean("DISABLE_ADS", disable_ads);
		ColorListFragment carFragment = new ColorListFragment();
		carFragment.setArguments(args);
		return carFragment;
	}

	/**
	 * Returns only the arguments, for a host that builds the fragment itself; the keys match those
	 * read in onCreateView.
	 */
	public static Bundle newInstanceBundle(boolean twoPanel, String colorBarnd, String colorModel, String country, boolean disable_ads) {
		Bundle args = new Bundle();
		args.putString("COUNTRY_LANGUAGE", country);
		args.putString("brand", colorBarnd);
		args.putString("model", colorModel);
		args.putBoolean("MytwoPanel", twoPanel);
		args.putBoolean("DISABLE_ADS", disable_ads);
		return args;
	}

	/**
	 * Carries a ready colour list instead of brand and model, and onCreateView shows it without
	 * querying the database.
	 */
	public static Bundle newInstanceBundle(boolean twoPanel, ArrayList<ColorItem> colorlst, String country, boolean disable_ads) {
		Bundle args = new Bundle();
		args.putString("COUNTRY_LANGUAGE", country);
		args.putParcelableArrayList("colorlst", colorlst);
		args.putBoolean("MytwoPanel", twoPanel);
		args.putBoolean("DISABLE_ADS", disable_ads);
		return args;
	}

	@Override
	public void insertAdsInItems() {
		List<Object> objects = colorAdapter.getItems();
		// Ads are inserted only when at least three items are listed. Each offset lies in 1 to
		// size-1, so an ad never comes first: with 5 items nextInt(4) gives 0 to 3 and the offset
		// 1 to 4.
		if (mNativeAds.size() > 0 && objects.size() >= 3) {
			Random rand = new Random();
			for (Object item : mNativeAds) {
				int offset = rand.nextInt(objects.size() - 1) + 1;
				colorAdapter.itemsAdd(offset, item);
			}
		}
	}

	@Override
	public void addItemFromDB(String sGroupCar) {
		showProgress(true);
		// Dropping earlier observers keeps repeated calls from closeBanner and setLanguage from
		// stacking observers. Stacked observers would each refill the list on every emission.
		listViewModel.getColorItemsMutableLiveData().removeObservers(getViewLifecycleOwner());
		listViewModel.getColorItemsMutableLiveData().observe(getViewLifecycleOwner(), list -> {
			//Добавляем в массив для вывода на экран
			setDataList(list);
			showProgress(false);
		});
	}

	@Override
	public void setDataList(final List<Object> itemData) {
		if (colorAdapter == null) {
			return;
		}
		// The adapter is emptied first, so each call replaces the list instead of appending to it.
		colorAdapter.itemsRemoveAll();
		for (int i = 0; i < itemData.size() ; i++) {
			colorAdapter.itemsAdd(itemData.get(i));
		}
		colorAdapter.setSearchText("");
		// Runs after every refill, so each new list starts a new ad load.
		isComplete();
	}

	@Override
	public void setData(final Object data) {
		if (colorAdapter == null) {
			return;
		}
		colorAdapter.itemsAdd(data);
		colorAdapter.setSearchText("");
	}

	@Override
	public void isComplete() {
		//Если рекламу показывать можно, то начинаем процесс добавления рекламы
		if (!disable_ads) {
			if (mNativeAds == null) {
				mNativeAds = new ArrayList<>();
			}
			// Ads from an earlier load are dropped so that only ads from this load are inserted
			// into the refilled list.
			mNativeAds.clear();
			// The number of ads requested depends on the current item count.
			loadNativeAds(new AdLoader.Builder(mActivity, mActivity.getString(R.string.ads_nativeSubID)), getNativeAdsDownLoadCount(colorAdapter.getItemCount()));
		}
	}

	@Override
	public void closeBanner() {
		// Set before reloading so that isComplete skips the ad load for the rebuilt list.
		disable_ads = true;
		addItemFromDB(countryLanguage);
	}

	@Override
	public void setLanguage(String countryLanguage) {
		this.countryLanguage = countryLanguage;
		// Also written into the arguments, because onCreateView reads the language from there when
		// the view is built again.
		getArguments().putString("COUNTRY_LANGUAGE", countryLanguage);
		// The view model reloads first, then addItemFromDB observes its data again and shows the
		// progress indicator.
		listViewModel.reloadItem();
		addItemFromDB(countryLanguage);
	}

	@Override
	public void searchItem(String query, String countryLanguage) { }
}
