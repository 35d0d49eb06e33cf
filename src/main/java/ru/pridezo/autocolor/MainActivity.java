/*
 * Hosts the app's screens and routes fragment callbacks to navigation, detail panes and system
 * services. onCreate wires the toolbar, drawer and bottom navigation to one NavController, and
 * detects whether the layout has a side detail pane (twoPanel). Items chosen in fragments come
 * back through the ProgressItemListener methods. Those methods either navigate or swap a fragment
 * into the detail pane or the bottom sheet. twoPanel, countryLanguage and disable_ads are set in
 * onCreate and copied into every fragment bundle. A Play Core flexible-update flow runs alongside
 * and toggles the "check update" menu item; appUpdateManager is created in onCreate, which must
 * run before onPostResume and onDestroy use it.
 */
package ru.pridezo.autocolor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.TaskStackBuilder;
import androidx.customview.widget.Openable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavDeepLinkRequest;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import dmax.dialog.SpotsDialog;

import app.dialog.AppMenuFragment;
import app.dialog.BaseListFragment;
import app.callback.ProgressItemListener;
import app.model.ColorItem;
import app.carcolor.ActionType;
import app.carcolor.AppPreferences;
import base.BaseActivity;
import base.fragment.ContentFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ru.pridezo.autocolor.Fragments.CarFragment;
import ru.pridezo.autocolor.Fragments.ChooseCarFragment;
import ru.pridezo.autocolor.Fragments.ColorDetailsFragment;
import ru.pridezo.autocolor.Fragments.ColorListFragment;
import ru.pridezo.autocolor.Fragments.FavoriteFragment;
import ru.pridezo.autocolor.Fragments.MoreFragment;
import ru.pridezo.autocolor.Fragments.SearchFragment;

/**
 * Fragments call back into this activity through ProgressItemListener, so every selection made in
 * a list or menu ends up in one of the onItemClick or onItemAction methods below.
 */
public class MainActivity extends BaseActivity implements ProgressItemListener {

  public AlertDialog alertDialog;
  public AppBarConfiguration mAppBarConfiguration;
  public DrawerLayout drawer;
  /**
   * True when the inflated layout contains detail_fragment_container. It decides between replacing
   * a fragment in that pane and navigating to a full-screen destination.
   */
  public boolean twoPanel;
  public NavController navController;
  /**
   * Read once from settings in onCreate and passed unchanged into every fragment bundle built
   * here.
   */
  public boolean disable_ads;
  /**
   * Loaded in onCreate and reloaded after the settings screen returns (request code 0), then
   * handed to fragments as their language argument.
   */
  public String countryLanguage;
  public AppPreferences settings;
  public LinearLayout container, bottom_colordetails;
  public FirebaseAuth firebaseAuth;
  public ImageView authUserImage;
  /**
   * Controls the single-panel color-details sheet; it starts hidden, and its callback dims the
   * main container while the sheet shows.
   */
  public BottomSheetBehavior behavior_bottom_colordetails;

  /**
   * Set by onUpdateInfoLoaded and read by onPrepareOptionsMenu to decide whether the check-update
   * item is visible.
   */
  public boolean appUpdate = false;

  /**
   * Registered in startUpdateIfAvailable before the flow starts, and unregistered when INSTALL is
   * tapped or the activity is destroyed. Reaching DOWNLOADED shows the install prompt.
   */
  public InstallStateUpdatedListener listener = state -> {
    if (state.installStatus() == InstallStatus.DOWNLOADING) {
      state.bytesDownloaded();
      state.totalBytesToDownload();
    }
    if (state.installStatus() == InstallStatus.DOWNLOADED) {
      popupSnackbarForCompleteUpdate();
    }
  };

  public AppUpdateManager appUpdateManager;

  /**
   * Runs on the main thread once getAppUpdateInfo from onCreate succeeds; invalidateOptionsMenu
   * makes the system call onPrepareOptionsMenu again so the menu item follows the new flag.
   */
  public void onUpdateInfoLoaded(AppUpdateInfo result) {
    if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) appUpdate = true;
    else appUpdate = false;
    invalidateOptionsMenu();
  }

  /**
   * Called after every resume, so returning to the app re-checks an update that was downloaded or
   * started earlier.
   */
  public void resumeUpdateInstall(AppUpdateInfo appUpdateInfo) {
    // If the update is downloaded but not installed,
    // notify the user to complete the update.
    if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
      popupSnackbarForCompleteUpdate();
    }
    // A flow that was started earlier and is still running is resumed by starting it again with
    // the same type and request code 88 used in startUpdateIfAvailable.
    if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
      try {
        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 88)
        ;
      } catch (Exception e1) {
        e1.printStackTrace();
      }
    }
  }

  /**
   * LENGTH_INDEFINITE keeps the prompt on screen until the user taps INSTALL or it is dismissed;
   * it is anchored to the nav host view.
   */
  private void popupSnackbarForCompleteUpdate() {

    Snackbar snackbar =
            Snackbar.make(findViewById(R.id.nav_host_fragment), "An update been downloaded.",
                    Snackbar.LENGTH_INDEFINITE);

    snackbar.setAction("INSTALL", view -> {
      // The listener is dropped first because completeUpdate installs the downloaded update and
      // restarts the app, after which this activity's listener would be stale.
      appUpdateManager.unregisterListener(listener);
      appUpdateManager.completeUpdate();
    });

    int color = getResources().getColor(R.color.colorSeparator);
    snackbar.setActionTextColor(color);
    snackbar.show();
  }

  /**
   * Triggered by the check-update menu item; the info request is asynchronous and its result is
   * handled on the main thread.
   */
  private void checkUpdate() {
    Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
    appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, this::startUpdateIfAvailable);
  }

  /**
   * The toast is skipped only when the flow starts. Example: UPDATE_AVAILABLE with FLEXIBLE
   * allowed registers the listener, starts the flow and returns. No update, a disallowed type or a
   * thrown exception falls through to the toast with the matching text.
   */
  public void startUpdateIfAvailable(AppUpdateInfo appUpdateInfo) {
    String info = "UPDATE NO AVAILABLE!";
    // checks the update availability
    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
      // checks that a flexible update is allowed
      if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE))) {
        // add status of the download operation.
        appUpdateManager.registerListener(listener);
        try {
          appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 88)
          ;
          return;
        } catch (Exception e1) {
          // if there is an error return the message.
          info = "Failed! " + e1.getLocalizedMessage();
        }
      }
    }
    // Show user the information
    Toast.makeText(this, info, Toast.LENGTH_LONG).show();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The child manager's primary navigation fragment is the destination currently shown by the
    // NavController, so results are dispatched to whatever screen is visible.
    Fragment navHostFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    Fragment fragment = navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();

    // MoreFragment receives every result, and CarFragment refreshes its filter data after any
    // result, before the request-code branches run.
    if (fragment instanceof MoreFragment) fragment.onActivityResult(requestCode, resultCode, data);
    if (fragment instanceof CarFragment) ((CarFragment) fragment).getFilterData();

    // Request 12 reloads the current list from the database, except on the search screen.
    if (requestCode == 12 && !(fragment instanceof SearchFragment)) {
      if (fragment instanceof BaseListFragment)
        ((BaseListFragment) fragment).addItemFromDB(countryLanguage);
    } else if (requestCode == 0) {
      countryLanguage = settings.getLanguage();
      setTitle(R.string.app_title);
      if (fragment instanceof BaseListFragment)
        ((BaseListFragment) fragment).setLanguage(countryLanguage);
      recreate();
    } else if (requestCode == 45) {
      Toast.makeText(this, "", Toast.LENGTH_LONG).show();
    } else if (requestCode == 17171) { // FireBase Auth
      IdpResponse response = IdpResponse.fromResultIntent(data);
      if (resultCode == Activity.RESULT_OK) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        Uri imageUrl = firebaseAuth.getCurrentUser().getPhotoUrl();
        if (imageUrl != null) {
          Glide.with(this).load(imageUrl).into(authUserImage);
        }
        // The greeting is shown only to users whose account was just created.
        if (response != null && response.isNewUser())
          Toast.makeText(this, "Hi, " + user.getDisplayName(), Toast.LENGTH_LONG).show();
        if (response != null) {
          updateItemFromFireBase();
        }
      } else {
        // On failure the error from the response is appended when the response exists; otherwise
        // only "Failed!" is shown.
        Toast.makeText(this, "Failed!\n" + (response != null ? response.getError() : ""), Toast
                .LENGTH_LONG).show();
      }
    }
  }

  private void updateItemFromFireBase() {
  }

  /**
   * twoPanel is derived from whether this layout contains detail_fragment_container, not from a
   * flag.
   */
  private int getLayoutResId() {
    return R.layout.activity_masterdetail;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The content view must be set before any findViewById below, or every lookup returns null.
    setContentView(getLayoutResId());
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setSubtitleTextColor(Color.parseColor("#ffa500"));
    setSupportActionBar(toolbar);
    MobileAds.initialize(this, initializationStatus -> {
    });
    setTitle(R.string.app_title);

    settings = new AppPreferences(this);
    countryLanguage = settings.getLanguage();
    disable_ads = settings.getStatusAds();

    // The spinner dialog cannot be cancelled by the user; it is shown and hidden only through
    // showProgress.
    alertDialog = new SpotsDialog.Builder()
            .setCancelable(false)
            .setContext(this)
            .setTheme(R.style.spotsDialogTheme)
            .build();

    // Handles a search intent that launched the activity; intents arriving later come through
    // onNewIntent.
    handleIntent(getIntent());
    // Get the intent, verify the action and get the query
    Intent intent = getIntent();
    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
      String query = intent.getStringExtra(SearchManager.QUERY);
      doVoiceSearch(query);
    }

    // Tapping the menu label opens AppMenuFragment as a dialog, whose choices come back through
    // onItemAction.
    TextView appMenu = findViewById(R.id.app_menu_textview);
    appMenu.setOnClickListener(v -> {
      AppMenuFragment newFragment = AppMenuFragment.newInstance();
      newFragment.show(getSupportFragmentManager(), newFragment.getTag());
    });

    container = findViewById(R.id.container);

    bottom_colordetails = findViewById(R.id.bottom_colordetails);
    // The sheet starts hidden so the main container is fully visible at launch.
    behavior_bottom_colordetails = BottomSheetBehavior.from(bottom_colordetails);
    behavior_bottom_colordetails.setState(BottomSheetBehavior.STATE_HIDDEN);
    // Any state other than hidden (collapsed, dragging, expanded) fades the container to 0.3 alpha
    // over 50 ms; hiding the sheet restores full opacity.
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
      @Override
      public void onStateChanged(View view, int i) {
        if (i == BottomSheetBehavior.STATE_HIDDEN) {
          container.animate().alpha(1).setDuration(50).start();
        } else {
          container
                  .animate().alpha(0.3f).setDuration(50).start();
        }
      }

      @Override
      public void onSlide(View view, float v) {

      }
    };
    behavior_bottom_colordetails.addBottomSheetCallback(bottomSheetCallback);

    BottomNavigationView navView = findViewById(R.id.bottomnav_view);
    drawer = findViewById(R.id.drawer_layout);
    authUserImage = findViewById(R.id.authUserImage);
    authUserImage.setVisibility(View.VISIBLE);

    // Must list the same ids passed to AppBarConfiguration below, so the avatar shows exactly
    // where the toolbar shows the drawer icon instead of an up arrow.
    final HashSet<Integer> topLevelDestinationIds = new HashSet<>();
    topLevelDestinationIds.add(R.id.nav_main);
    topLevelDestinationIds.add(R.id.nav_favorite_list);
    topLevelDestinationIds.add(R.id.nav_search);
    topLevelDestinationIds.add(R.id.nav_filter_list);
    topLevelDestinationIds.add(R.id.nav_more);

    AppBarConfiguration.Builder builder = new AppBarConfiguration.Builder(R.id.nav_main,
            R.id.nav_favorite_list, R.id.nav_search, R.id.nav_filter_list, R.id.nav_more);
    // Lets the toolbar's navigation button open the drawer on the top-level destinations.
    builder.setOpenableLayout(drawer);
    mAppBarConfiguration = builder.build();
    navController = Navigation.findNavController(this, R.id.nav_host_fragment);

    NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);

    // Bottom-navigation taps drive the NavController, and its current destination keeps the
    // selected tab in step.
    NavigationUI.setupWithNavController(navView, navController);
    NavigationView navigationView = findViewById(R.id.nav_view);
    // Drawer items are handled by onNavigationItemSelected rather than by setupWithNavController,
    // so extra items such as exit and privacy policy can be handled there.
    navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
    // The account image is shown only on the top level destinations
    navController.addOnDestinationChangedListener((controller, destination, arguments) ->
            authUserImage.setVisibility(topLevelDestinationIds.contains(destination.getId())
                    ? View.VISIBLE : View.GONE));

    twoPanel = (findViewById(R.id.detail_fragment_container) != null);
    // Stored in preferences so code that reads AppPreferences sees the same panel mode.
    settings.setTwoPanel(twoPanel);

    // Only on a fresh start; after recreation the fragment manager restores the previous detail
    // fragment, and replacing it would discard that state.
    if (twoPanel && savedInstanceState == null) {
      showContent(getString(R.string.about), 0, ContentFragment.STAMP_ABOUT);
    }

    // Firebase Auth
    firebaseAuth = FirebaseAuth.getInstance();
    FirebaseUser user = firebaseAuth.getCurrentUser();
    // Anonymous users keep the default avatar.
    if (user != null && !user.isAnonymous()) {
      Uri imageUrl = firebaseAuth.getCurrentUser().getPhotoUrl();
      if (imageUrl != null) {
        Glide.with(this).load(imageUrl).into(authUserImage);
      }
    }
    // The update manager is created once and kept for the whole process
    appUpdateManager = AppUpdateManagerFactory.create(this);
    Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
    // The result arrives asynchronously; until then appUpdate stays false and the check-update
    // item is hidden.
    appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, this::onUpdateInfoLoaded);
  }

  @Override
  public void onPostResume() {
    super.onPostResume();
    Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
    appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, this::resumeUpdateInstall);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);

    // Returning true makes the inflated menu visible.
    return true;
  }

  /**
   * In two-panel mode the page goes into the side pane via a ContentFragment with title and stamp
   * arguments; otherwise it is opened as a navigation destination. index is only used in the
   * single-panel path.
   */
  private void showContent(String title, int index, long stamp) {
    if (twoPanel) {
      Fragment newFragment = new ContentFragment();
      Bundle bundle = new Bundle();
      bundle.putString("title", title);
      bundle.putLong("stamp", stamp);
      newFragment.setArguments(bundle);
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.replace(R.id.detail_fragment_container, newFragment, null);
      fragmentTransaction.commit();
    } else {
      navController.navigate(R.id.contentPageActivity, ContentPageActivity.newInstanceBundle(title,
              index, disable_ads, stamp), null);
    }
  }

  /**
   * Request code 0 ties the result to the language-reload branch in onActivityResult; a null
   * intent starts nothing.
   */
  private void showSettings() {
    Intent intent = SettingsActivity.newIntent(this);
    if (intent != null) startActivityForResult(intent, 0);
  }

  /**
   * Applies the style for the given flag and stores its negation before recreating. Example: with
   * a stored value of true, AppTheme is applied and false is saved, so the next call from the app
   * menu passes false.
   */
  private void setTheme(boolean lightTheme) {
    int style;
    if (lightTheme) style = R.style.AppTheme;
    else style = R.style.AppDarkTheme;
    setTheme(style);
    settings.setLightTheme(!lightTheme);
    recreate();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes later getIntent calls return this newest intent rather than the launching
    // one.
    setIntent(intent);
    handleIntent(intent);
  }

  private void handleIntent(Intent intent) {
    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
      String query = intent.getStringExtra(SearchManager.QUERY);
      doVoiceSearch(query);
    }
  }

  private void doVoiceSearch(String voice) {
  }

  @Override
  public void onBackPressed() {
    // Back first closes the details sheet; only when it is already hidden does back navigation
    // happen.
    if (behavior_bottom_colordetails.getState() != BottomSheetBehavior.STATE_HIDDEN) {
      behavior_bottom_colordetails.setState(BottomSheetBehavior.STATE_HIDDEN);
    } else {
      Fragment navHostFragment = getSupportFragmentManager().findFragmentById
              (R.id.nav_host_fragment);
      Fragment fragment = navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
      // The favorites list is reloaded from the database before leaving it.
      if (fragment instanceof FavoriteFragment) {
        ((BaseListFragment) fragment).addItemFromDB(countryLanguage);
      }
      super.onBackPressed();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Check-update consumes the event, while settings and about also fall through to the
    // superclass handler.
    switch (item.getItemId()) {
      case R.id.action_check_update:
        checkUpdate();
        return true;
      case R.id.action_settings:
        showSettings();
        break;
      case R.id.action_about: // About
        showContent(getString(R.string.about), 0, ContentFragment.STAMP_ABOUT);
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem checkUpdateMenuItem = menu.findItem(R.id.action_check_update);
    // Assumes R.menu.main contains action_check_update; findItem would otherwise return null here.
    checkUpdateMenuItem.setVisible(appUpdate);
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onSupportNavigateUp() {
    // At a top-level destination navigateUp opens the drawer; elsewhere it pops the back stack.
    return NavigationUI.navigateUp(navController, mAppBarConfiguration) || super.onSupportNavigateUp();
  }

  /**
   * The drawer is only touched when nav_view's parent really is a DrawerLayout. The result of
   * NavigationUI.onNavDestinationSelected is returned regardless of the switch above.
   */
  public boolean onNavigationItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.nav_about: // About
        showContent(getString(R.string.about), 0, ContentFragment.STAMP_ABOUT);
        break;
      case R.id.nav_settings:
        showSettings();
        break;
      case R.id.nav_privacy_policy:
        showContent(getString(R.string.nav_privacy_policy_title), 0, ContentFragment.STAMP_PRIVACY_POLICY);
        break;
      case R.id.nav_exit:
        finish();
        break;
    }
    // Items whose ids match navigation-graph destinations are navigated to here; the other items
    // were already handled by the switch.
    boolean selected = NavigationUI.onNavDestinationSelected(item, navController);
    // This local shadows the drawer field and holds the navigation view itself, which is a
    // FrameLayout.
    FrameLayout drawer = findViewById(R.id.nav_view);
    ViewParent parent = drawer.getParent();
    if (parent instanceof DrawerLayout) {
      ((DrawerLayout) parent).closeDrawer(drawer);
    }
    return selected;
  }

  /**
   * Connects the view to the searchable configuration registered for this activity's component, so
   * the view uses the settings declared for it.
   */
  public void setupSearchView(SearchView searchView) {
    SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
  }

  /**
   * The rfc822 type narrows the chooser to mail apps; if no activity can handle the intent, the
   * error message is shown as a toast.
   */
  private void sendEmailExtra(String[] send_to, String packageName) {
    try {
      Intent emailIntent = new Intent(Intent.ACTION_SEND);
      emailIntent.putExtra(Intent.EXTRA_EMAIL, send_to);
      emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_title));
      emailIntent.putExtra(Intent.EXTRA_TEXT, packageName);
      emailIntent.setType("message/rfc822");
      startActivity(Intent.createChooser(emailIntent, getString(R.string.select_apps)));
    } catch (ActivityNotFoundException ex) {
      Toast.makeText(this, "Error\n\n" + ex.getMessage(), Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onItemClick(String name) {
    // Opens the car screen for the named maker with the shared language and ad flags.
    navController.navigate(R.id.carFragment, CarFragment.newInstanceBundle
            (twoPanel, name, countryLanguage, disable_ads), null);
  }

  @Override
  public void onItemClick(String name, String country) {
    // Opens the color list filtered by the given name and country.
    navController.navigate(R.id
            .listFragment, ColorListFragment.newInstanceBundle(twoPanel, name, country,
            countryLanguage, disable_ads), null);
  }

  @Override
  public void onItemAction(ActionType action, Object value) {
    // Only CHOOSECARMANUFACT, CHOOSECAR, SHOWCOLORLIST and APPSETTINGS open anything; every other
    // action is ignored.
    switch (action) {
      case CHOOSECARMANUFACT:
        navController.navigate(R.id.nav_more, MoreFragment.newInstanceBundle
                (twoPanel, countryLanguage, disable_ads), null);
        break;

      case CHOOSECAR:
        // For CHOOSECAR, value is expected to be the car name as a String.
        String carString = (String) value;
        navController.navigate(R.id.chooseCarFragment, ChooseCarFragment.newInstanceBundle
                (carString, countryLanguage, disable_ads), null);
        break;

      case SHOWCOLORLIST:
        // This is an unchecked cast: for SHOWCOLORLIST, value must be an ArrayList or a
        // ClassCastException is thrown here.
        ArrayList<ColorItem> favList = (ArrayList<ColorItem>) value;
        navController.navigate(R.id.listFragment, ColorListFragment.newInstanceBundle
                (twoPanel, favList, countryLanguage, disable_ads), null);
        break;

      case APPSETTINGS:
        // value is parsed from its toString, so an Integer 3 or the string "3" both select the
        // privacy page; text that is not a number throws NumberFormatException here.
        int index = Integer.parseInt(value.toString());
        switch (index) {
          case 0:
            navController.navigate(R.id.nav_search, SearchFragment.newInstanceBundle
                    (twoPanel, countryLanguage, disable_ads), null);
            break;
          case 1:
            showSettings();
            break;
          case 2:
            // Passes the currently stored flag, which setTheme then inverts and saves.
            setTheme(settings.getLightTheme());
            break;
          case 3:
            showContent(getString(R.string.nav_privacy_policy_title), 0, ContentFragment.STAMP_PRIVACY_POLICY);
            break;
          case 4:
            showContent(getString(R.string.about), 0, ContentFragment.STAMP_ABOUT);
            break;
          case 5:
            // The store link is built from the running package name and placed in the mail body,
            // with an empty recipient so the user fills it in.
            String packageName = getPackageName();
            String shareUrl = "https://play.google.com/store/apps/details?id=" + packageName;
            sendEmailExtra(new String[]{""}, shareUrl);
            break;
          default:
            Toast.makeText(this, value.toString(), Toast.LENGTH_LONG).show();
            break;
        }

        break;
    }
  }

  @Override
  public void onItemClick(Object o) {
    // o is expected to be a ColorItem; it goes to the side pane in two-panel mode, or to its own
    // destination otherwise.
    if (twoPanel) {
      ColorDetailsFragment newFragment = ColorDetailsFragment.newInstance((ColorItem) o,
              countryLanguage, disable_ads);
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.replace(R.id.detail_fragment_container, newFragment, null);
      fragmentTransaction.commit();
    } else {
      navController.navigate(R.id.colorDetailsFragment, ColorDetailsFragment
              .newInstanceBundle((ColorItem) o, countryLanguage, disable_ads), null);
    }
  }

  @Override
  public void onItemClick(List<Object> colorItemList, int position) {
    Fragment newFragment;
    ColorItem colorItem = (ColorItem) colorItemList.get(position);
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    if (twoPanel) {
      newFragment = ColorDetailsFragment.newInstance(colorItem, countryLanguage, disable_ads);
      fragmentManager = getSupportFragmentManager();
      fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.replace(R.id.detail_fragment_container,
              newFragment, null);
    } else {
      if (behavior_bottom_colordetails.getState() != BottomSheetBehavior.STATE_HIDDEN) {
        behavior_bottom_colordetails.setState(BottomSheetBehavior.STATE_HIDDEN);
        return;
      } else {
        behavior_bottom_colordetails.setState(BottomSheetBehavior.STATE_COLLAPSED);
        newFragment = ColorDetailsFragment.newInstance(colorItem, countryLanguage, disable_ads);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.detail_fragment_bottom_container,
                newFragment, null);
      }
    }
    // One commit serves both branches; the early return above skips it so no transaction is left
    // half-built.
    fragmentTransaction.commit();
  }

  /**
   * Delegates to the framework, which starts the search configured for this activity.
   */
  public boolean onSearchRequested() {
    return super.onSearchRequested();
  }

  @Override
  public void onDestroy() {
    // The update manager outlives this activity, so it must not keep the listener.
    appUpdateManager.unregisterListener(listener);
    super.onDestroy();
  }

  /**
   * Does nothing while alertDialog is null; otherwise shows or dismisses the spinner built in
   * onCreate.
   */
  @Override
  public void showProgress(boolean isShowing) {
    if (alertDialog == null) return;

    if (isShowing) alertDialog.show();
    else alertDialog.dismiss();
  }
}
