/*
 * Drives MainActivity through AppRobot and Robolectric to check the shell around the colour
 * screens. Covered are content pages opened from the options menu and the drawer, the two-panel
 * start layout, the update menu item, ad loading before and after the purchase flag, and the
 * drawer's other actions. Robolectric records the intents the main activity starts instead of
 * launching them. The page and pageText helpers build a content page from such a recorded intent
 * and read the texts of its first fragment. Ad state sits in the static MainBannerAds.banner, so
 * the ad test resets it between its two runs.
 */
package ru.pridezo.autocolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;

import app.ads.MainBannerAds;
import app.carcolor.AppPreferences;
import app.dialog.AppMenuFragment;
import app.model.ColorItem;
import base.fragment.ContentFragment;
import ru.pridezo.autocolor.Fragments.MainFragment;

/** Content pages, the update check, ads, the drawer and the app menu. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    /**
     * Builds and sets up the page from a recorded intent, then runs AppRobot.idle so pending work
     * finishes and the fragment's views exist before the caller reads them.
     */
    private static ContentPageActivity page(Intent intent) {
        ContentPageActivity activity = Robolectric.buildActivity(ContentPageActivity.class, intent).setup().get();
        AppRobot.idle();
        return activity;
    }

    private static String pageText(ContentPageActivity activity) {
        // Takes the first fragment in the page's manager; the assertions rely on it being the
        // content fragment that holds the page text.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        return AppRobot.texts(fragment.getView()).toString();
    }

    @Test
    public void aboutAndPrivacyPolicyOpenFromTheOptionsMenuAndTheDrawerWithTheirOwnText() {
        MainActivity main = new AppRobot().start().activity;
        shadowOf(main).clickMenuItem(R.id.action_about);
        // The intent is only recorded, not launched; its stamp extra tells the two pages apart,
        // 500 for about here and 499 for privacy below.
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(500, about.getLongExtra("stamp", 0));

        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Performs the drawer item as a tap would, without opening the drawer first.
        drawer.getMenu().performIdentifierAction(R.id.nav_privacy_policy, 0);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(499, privacy.getLongExtra("stamp", 0));

        // The recorded intents are turned into real page activities, so each page can be checked
        // for its own text and title.
        ContentPageActivity aboutPage = page(about);
        assertTrue(pageText(aboutPage).contains(main.getString(R.string.about_text)));
        assertEquals(main.getString(R.string.about), aboutPage.mTitle.getText().toString());
        ContentPageActivity privacyPage = page(privacy);
        assertTrue(pageText(privacyPage).contains(main.getString(R.string.privacy_policy_text)));
        assertEquals(main.getString(R.string.nav_privacy_policy_title), privacyPage.mTitle.getText().toString());

        // The title shows once the header is almost collapsed, and hides again when it opens.
        AppBarLayout header = privacyPage.findViewById(R.id.main_appbar);
        // Lays the header out so it has a measured height; without that, collapsing it would not
        // move it and the title flag would not change.
        AppRobot.layout(header);
        // Collapses without animation so the new state is reached at once and a single idle is
        // enough before checking.
        header.setExpanded(false, false);
        AppRobot.idle();
        assertTrue(privacyPage.mIsTheTitleVisible);
        header.setExpanded(true, false);
        AppRobot.idle();
        assertFalse(privacyPage.mIsTheTitleVisible);
    }

    /**
     * The large qualifier selects the two-panel resources, which the twoPanel flag and the detail
     * container confirm.
     */
    @Test
    @Config(qualifiers = "large")
    public void theTwoPanelLayoutShowsAboutInTheDetailPaneAtStart() {
        MainActivity main = new AppRobot().start().activity;
        assertTrue(main.twoPanel);
        // At start the detail container holds a ContentFragment that shows the about text.
        Fragment pane = main.getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container);
        assertTrue(pane instanceof ContentFragment);
        assertTrue(AppRobot.texts(pane.getView()).contains(main.getString(R.string.about_text)));
    }

    @Test
    public void withNoStoreNoUpdateIsOffered() {
        AppRobot robot = new AppRobot().start();
        // The menu is inflated by hand on a RoboMenu so the result of onPrepareOptionsMenu can be
        // read.
        Menu menu = new RoboMenu(robot.activity);
        robot.activity.onCreateOptionsMenu(menu);
        robot.activity.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_check_update).isVisible());
        // Even a direct click on the hidden item must neither set appUpdate nor start an activity
        // for a result.
        shadowOf(robot.activity).clickMenuItem(R.id.action_check_update);
        AppRobot.idle();
        assertFalse(robot.activity.appUpdate);
        assertNull(shadowOf(robot.activity).getNextStartedActivityForResult());
    }

    @Test
    public void adsAreRequestedFromTheStandInUntilThePurchaseDisablesThem() {
        // Puts Lada on the main menu so home has content.
        AppRobot.putOnMainMenu("Lada");
        MainFragment home = (MainFragment) new AppRobot().start().current();
        // Before any purchase the home fragment creates an ad loader, but no native ads have
        // arrived yet.
        assertNotNull(home.adLoader);
        assertEquals(0, home.mNativeAds.size());

        ArrayList<ColorItem> none = new ArrayList<>();
        // One colour is enough to open the details pager; the boolean given to newIntent is false
        // here and true in the second build below.
        none.add(new ColorItem("RED", "", "1", "", "", "Lada", 0, "#ff0000", 0, "en", "", 1));
        ColorPageDetailsActivity pager = Robolectric.buildActivity(ColorPageDetailsActivity.class,
                ColorPageDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), none, false, "en", "Lada", 1)).setup().get();
        // The pager places its banner view in the static MainBannerAds.banner, which stays GONE
        // here.
        assertTrue(MainBannerAds.banner == pager.findViewById(R.id.bannerColorSub));
        assertEquals(View.GONE, MainBannerAds.banner.getVisibility());

        // setStatusAds(true) records the purchase; the static banner is cleared so the second
        // pager would have to set it again.
        new AppPreferences(RuntimeEnvironment.getApplication()).setStatusAds(true);
        MainBannerAds.banner = null;
        home = (MainFragment) new AppRobot().start().current();
        // After the purchase no ad loader is made, and the pager leaves the banner unset.
        assertNull(home.adLoader);
        Robolectric.buildActivity(ColorPageDetailsActivity.class,
                ColorPageDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), none, true, "en", "Lada", 1)).setup();
        assertNull(MainBannerAds.banner);
    }

    @Test
    public void theDrawerItemsActAndTheAppMenuTextOpensTheAppMenu() {
        MainActivity main = new AppRobot().start().activity;
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // About from the drawer records the same stamp as about from the options menu.
        drawer.getMenu().performIdentifierAction(R.id.nav_about, 0);
        assertEquals(500, shadowOf(main).getNextStartedActivity().getLongExtra("stamp", 0));
        drawer.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // Settings is started for a result, so it is read from the result queue rather than the
        // plain started-activity queue.
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Tapping the app menu text adds an AppMenuFragment to the activity's fragments.
        main.findViewById(R.id.app_menu_textview).performClick();
        AppRobot.idle();
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AppMenuFragment));

        // Exit from the drawer finishes the activity.
        drawer.getMenu().performIdentifierAction(R.id.nav_exit, 0);
        assertTrue(main.isFinishing());
    }
}
