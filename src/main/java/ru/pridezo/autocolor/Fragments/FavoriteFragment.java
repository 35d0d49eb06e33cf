/*
 * Shows the user's favourite colours grouped into ItemGroup entries in a one-column list. Above
 * the list, a horizontal strip holds a single entry for clearing all favourites. addItemFromDB
 * posts that strip entry to the ColorFilterViewModel and asks the presenter to query the database.
 * setDataList also goes through the view model, and the LiveData observers registered in
 * onCreateView fill both adapters. The main adapter is attached in isComplete, which also starts a
 * native ad load unless ads are disabled. Removing one favourite can be undone: the change is
 * written only when its snackbar times out or when the next removal begins.
 */
package ru.pridezo.autocolor.Fragments;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.google.android.gms.ads.AdLoader;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import app.adapter.FilterAdapter;
import app.adapter.MainListAdapter;
import app.catalog.mvp.CatalogPresenterImpl;
import app.callback.ItemLongClickListener;
import app.callback.ListItemListener;
import app.carcolor.ActionType;
import app.carcolor.AppPreferences;
import app.dialog.BaseListFragment;
import app.dialog.QuestionDialogFragment;
import app.model.ColorItem;
import app.model.ItemGroup;
import app.model.SelectableItem;
import app.model.SeparatorItem;
import app.ui.viewmodel.ColorFilterViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ru.pridezo.autocolor.R;

public class FavoriteFragment extends BaseListFragment {
	/**
	 * Its entries are ItemGroup objects, with native ads placed among them; group positions from
	 * the list listener index into it.
	 */
	public MainListAdapter favoriteAdapter;
	public FilterAdapter filterAdapter;
	public ColorFilterViewModel filterViewModel;
	public ActionMode mActionMode;
	public String filter;
	/**
	 * The last removed favourite whose database update has not yet been sent; undo sets it back to
	 * null.
	 */
	public ColorItem item;
	public ListItemListener listItemClickListener = new ListItemListener() {
		@Override
		public void onItemAction(ActionType action, Object item) {
			if (presenter != null && action == ActionType.BUTTONFAVORITE) {
				// A removal still waiting on its snackbar is written first, so at most one unsaved
				// item is held at a time.
				if (FavoriteFragment.this.item != null) {
					presenter.updateColorItem(FavoriteFragment.this.item);
					FavoriteFragment.this.item = null;
				}
				// The payload is an Object[] holding the group position and then the position
				// inside that group.
				final Object[] obj = ((Object[]) item);
				int groupPosition = (int) obj[0];
				int itemPosition = (int) obj[1];
				ItemGroup itemGroup = (ItemGroup)favoriteAdapter.getItem(groupPosition);
				FavoriteFragment.this.item = (ColorItem)itemGroup.getModelItems().get(itemPosition);
				// The favourite flag is cleared in memory only; the database write waits for the
				// snackbar.
				FavoriteFragment.this.item.setFavorite(0);

				//Удаляем элемент
				((ItemGroup)favoriteAdapter.getItem(groupPosition)).getModelItems().remove(itemPosition);
				favoriteAdapter.notifyDataSetChanged();
				//Если группа стала пустая то удаляем и ее тоже
				if (((ItemGroup)favoriteAdapter.getItem(groupPosition)).getModelItems().size() == 0) {
					favoriteAdapter.itemRemove(groupPosition);
				}

				Snackbar snackbar = Snackbar.make(recyclerView, getText(R.string.info_remove_item), Snackbar.LENGTH_LONG);
				// Undo reloads from the database. The item is still a favorite there because the
				// update is written only on timeout, and it is no longer pending.
				snackbar.setAction(getText(android.R.string.cancel), v -> {
					FavoriteFragment.this.item = null;
					addItemFromDB(countryLanguage);
				});
				// The action button is reached through the snackbar's first child so its text can
				// be coloured yellow.
				Button actionButton = ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView();
				actionButton.setTextColor(Color.YELLOW);
				//Создаем обертку
				Snackbar.Callback snackbarCallback = new Snackbar.Callback() {
					@Override
					public void onDismissed(Snackbar transientBottomBar, int event) {
						// Only a timeout writes the change. A dismissal by the undo action or by
						// any other event leaves the database unchanged.
						if (event == DISMISS_EVENT_TIMEOUT) {
							if (presenter != null) {
								presenter.updateColorItem(FavoriteFragment.this.item);
							}
						}
						super.onDismissed(transientBottomBar, event);
					}
				};
				snackbar.addCallback(snackbarCallback);
				snackbar.show();
			} else {
				// Any other action, or a favourite action with no presenter, is handed to the host
				// callbacks.
				if (callbacksClick != null) {
					callbacksClick.onItemAction(action, item);
				}
			}
		}

		@Override
		public void onItemClick(int position, View view) {
			if (callbacksClick != null) {
				Toast.makeText(mActivity, "title", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onItemClick(int position, String pressItem, View view) {
			if (callbacksClick != null) {
				// The host receives the group's title together with the pressed entry.
				ItemGroup itemColorCategory = (ItemGroup)favoriteAdapter.getItem(position);
				callbacksClick.onItemClick(itemColorCategory.getTitle(), pressItem);
			}
		}

		@Override
		public void onItemClick(List<Object> list, long position, int color) {
			if (callbacksClick != null) {
				callbacksClick.onItemClick(list, color);
			}
		}
	};
	public ItemLongClickListener onitemClick = new ItemLongClickListener() {
		@Override
		public void onItemClick(int position) {
			if (callbacksClick != null) {
				// Long lists send only the tapped item. With 600 entries number_page is 585, which
				// is above 500, so the single ColorItem goes to the host. With 100 entries it is
				// 85, and the whole list is sent with the position.
				int number_page = favoriteAdapter.getItems().size() - 15;
				if (number_page > 500) {
					ColorItem itemSelected = (ColorItem)favoriteAdapter.getItem(position);
					callbacksClick.onItemClick(itemSelected);
				} else {
					//Требует всего списка
					callbacksClick.onItemClick(favoriteAdapter.getItems(), position);
				}
			}
		}

		@Override
		public void onItemClick(int position, View v) {
			// A tap on the strip entry starts the clear-all confirmation.
			clearAllFavoriteItems();
		}
		@Override
		public void onLongItemClick(int position, View v) { }
		@Override
		public void onItemAction(ActionType action, Object item) { }
	};

	public FavoriteFragment() {
	}

	@Override
	public void setConfiguration(Configuration newConfig) {
		//Определение ориентации экрана
		int orientation = newConfig.orientation;
		// Both orientations use a single column.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {
			setupGridLayoutManager(1);
		}
	}

	@Override
	public void setupGridLayoutManager(final int columnsCount) {
		GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, columnsCount);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// The first row always spans the full width. After it, separators and native ads
				// span every column and other entries take one cell; with one column every span is
				// 1 anyway.
				if (position==0) {
					return columnsCount;
				} else {
					return (favoriteAdapter.getItem(position) instanceof SeparatorItem) || (favoriteAdapter.getItem(position) instanceof UnifiedNativeAd) ? columnsCount : 1;
				}
			}
		});
		recyclerView.setLayoutManager(gridLayoutManager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		mContext = mActivity.getApplicationContext();

		//Папка хранения настроек
		settings = new AppPreferences(mActivity);
		// Language, ad and panel settings come from AppPreferences; the arguments bundle built by
		// newInstance is not read in this class.
		countryLanguage = settings.getLanguage();
		disable_ads = settings.getStatusAds();
		twoPanel = settings.getTwoPanel();
		filter = "";

		filterViewModel = new ViewModelProvider(this).get(ColorFilterViewModel.class);

		View view = inflater.inflate(R.layout.fragment_filter, container, false);
		// The list gets no adapter here; isComplete attaches it.
		recyclerView = view.findViewById(R.id.recyclerViewFilter);
		favoriteAdapter = new MainListAdapter(mActivity);
		favoriteAdapter.setIsEmptyType(3);
		favoriteAdapter.setFavorite(true);

		//Настраиваем список колнок для списка и выполняем настройку
		setConfiguration(getResources().getConfiguration());
		favoriteAdapter.setItemClickListener(listItemClickListener);

		filterAdapter = new FilterAdapter(mActivity);
		// Taps in the filter strip go to onitemClick.
		filterAdapter.setOnItemClickListener(onitemClick);
		// Each color emission replaces the list.
		filterViewModel.getColorItemsMutableLiveData().observe(getViewLifecycleOwner(), list->{
			favoriteAdapter.itemsAddAll(list);
		});

		// LiveData delivers only once the view lifecycle is started, after onCreateView returns,
		// so filterRecyclerView is already assigned at the first emission. The strip adapter is
		// attached on that first emission only.
		filterViewModel.getFilterItemsMutableLiveData().observe(getViewLifecycleOwner(), list->{
			filterAdapter.itemsAddAll(list);
			if (filterRecyclerView.getAdapter() == null) {
				filterRecyclerView.setAdapter(filterAdapter);
			}
		});

		filterRecyclerView = (RecyclerView) view.findViewById(R.id.filterRecyclerView);
		filterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));

		presenter = new CatalogPresenterImpl(mActivity, this);
		// Loads the strip entry and the favourites as soon as the view is built.
		addItemFromDB(countryLanguage);

		return view;
	}

	public static FavoriteFragment newInstance() {
		return new FavoriteFragment();
	}

	/**
	 * Uses the same keys as ColorListFragment, though onCreateView here takes these settings from
	 * preferences instead.
	 */
	public static FavoriteFragment newInstance(boolean twoPanel, String country, boolean disable_ads) {
		Bundle args = new Bundle();
		args.putString("COUNTRY_LANGUAGE", country);
		args.putBoolean("MytwoPanel", twoPanel);
		args.putBoolean("DISABLE_ADS", disable_ads);
		FavoriteFragment carFragment = new FavoriteFragment();
		carFragment.setArguments(args);
		return carFragment;
	}

	public static Bundle newInstanceBundle(boolean twoPanel, String country, boolean disable_ads) {
		Bundle args = new Bundle();
		args.putString("COUNTRY_LANGUAGE", country);
		args.putBoolean("MytwoPanel", twoPanel);
		args.putBoolean("DISABLE_ADS", disable_ads);
		return args;
	}

	@Override
	public void insertAdsInItems() {
		List<Object> objects = favoriteAdapter.getItems();
		// At least two entries are needed. With two, nextInt(1) is 0 and the ad lands at position
		// 1, so an ad never comes before the first group.
		if (mNativeAds.size() <= 0 || objects.size() < 2) {
			return;
		}
		Random rand = new Random();
		for (Object item : mNativeAds) {
			int offset = rand.nextInt(objects.size() - 1) + 1;
			favoriteAdapter.itemsAdd(offset, item);
		}
	}

	@Override
	public void addItemFromDB(String sGroupCar) {
		ArrayList<Object> lstItem = new ArrayList<>();
		// The strip holds exactly this one entry, rebuilt on every load.
		lstItem.add(new SelectableItem(getString(R.string.menu_remove_favorite), getString(R.string.apply), "0", "ic_delete_grey", true, false));
		filterViewModel.setFilterItemsMutableLiveData(lstItem);
		// The current filter, empty after onCreateView, and the language go to the presenter's
		// database query.
		presenter.getFilterItemsColorDataFromDB(filter, sGroupCar);
	}

	@Override
	public void setDataList(final List<Object> itemData) {
		// The list is not put into the adapter here; the colour observer set in onCreateView does
		// that when the view model emits.
		filterViewModel.setColorItemsMutableLiveData(itemData);
	}

	@Override
	public void setData(final Object data) {
		if (favoriteAdapter == null) {
			return;
		}
		favoriteAdapter.itemsAdd(data);
		favoriteAdapter.setSearchText("");
	}

	@Override
	public void isComplete() {
		if (recyclerView.getAdapter()==null) //для корректной инициализации списка
			recyclerView.setAdapter(favoriteAdapter);
		//Если рекламу показывать можно, то начинаем процесс добавления рекламы
		if (!disable_ads) {
			if (mNativeAds == null) {
				mNativeAds = new ArrayList<>();
			}
			AdLoader.Builder adLoader = new AdLoader.Builder(mActivity, mActivity.getString(R.string.ads_nativeSubID));
			// The number of ads requested depends on how many entries the list holds.
			loadNativeAds(adLoader, getNativeAdsDownLoadCount(favoriteAdapter.getItemCount()));
		}
	}

	@Override
	public void closeBanner() {
		// Ads are turned off, then the list is reloaded.
		disable_ads = true;
		addItemFromDB(countryLanguage);
	}

	@Override
	public void setLanguage(String countryLanguage) {
		// Only the field changes and nothing is reloaded, so the new language applies from the
		// next addItemFromDB call.
		this.countryLanguage = countryLanguage;
	}

	@Override
	public void searchItem(String query, String countryLanguage) { }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_remove_favorite) {
			// A true result means the empty list was reported and the menu event is consumed.
			// Otherwise the dialog is shown and the event falls through to super.
			if (clearAllFavoriteItems()) {
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private boolean clearAllFavoriteItems() {
		// An empty list only shows a toast and returns true.
		if (favoriteAdapter.getItems().isEmpty()) {
			Toast.makeText(mActivity, getString(R.string.noDataAvailable), Toast.LENGTH_LONG).show();
			return true;
		}

		QuestionDialogFragment questionDialog = QuestionDialogFragment.newInstance(mActivity.getString(R.string.remove_favorite));
		questionDialog.show(getChildFragmentManager(), "missiles");
		// The listener runs only when the user confirms. It unfavourites every ColorItem in every
		// group, writes each through the presenter, then empties the adapter.
		questionDialog.setOnAddingListener(() -> {
			for (Object itemGroup: favoriteAdapter.getItems()) {
				// Ads stand between the groups and hold no colours.
				if (!(itemGroup instanceof ItemGroup)) continue;
				for (Object item: ((ItemGroup)itemGroup).getModelItems()) {
					if (item instanceof ColorItem) {
						((ColorItem)item).setFavorite(0);
						presenter.updateColorItem((ColorItem)item);
					}
				}
			}
			favoriteAdapter.itemsRemoveAll();
		});
		// False tells onOptionsItemSelected that the dialog is still waiting for an answer.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
