/*
 * Robolectric tests of the More screen, which lists every brand under its initial letter; Volga
 * lacks the "Add" text until the purchase is owned. Each test opens the screen through AppRobot
 * and taps brand rows or the chip row. It then checks the local database with count() queries, the
 * ads flag in AppPreferences and the shown texts. Ownership comes only from
 * BillingHelper.markOwnedForTest, and tearDown resets it together with the Firebase user and
 * server data.
 */
package ru.pridezo.autocolor.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.pridezo.autocolor.AppRobot.count;
import static ru.pridezo.autocolor.AppRobot.listTexts;
import static ru.pridezo.autocolor.AppRobot.tapRow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import app.autocolor.core.billing.BillingHelper;
import app.carcolor.AppPreferences;
import ru.pridezo.autocolor.AppRobot;
import ru.pridezo.autocolor.R;

/** More: every brand, toggling free brands on the main menu, the purchase, select/reset all, the server update. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    private AppRobot robot;
    private MoreFragment more;

    @After
    public void tearDown() {
        // The owned set lives in a static field of the billing class. A mark left in place would
        // unlock every brand in the tests that follow.
        BillingHelper.clearOwnedForTest();
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference("").removeValue();
    }

    private void openMore() {
        robot = new AppRobot().start().tap(R.id.nav_more);
        more = (MoreFragment) robot.current();
    }

    private RecyclerView chips() {
        return more.getView().findViewById(R.id.filterRecyclerView);
    }

    private static boolean ads() {
        return new AppPreferences(RuntimeEnvironment.getApplication()).getStatusAds();
    }

    @Test
    public void tappingAFreeBrandTogglesItOnTheMainMenuWithItsColours() {
        openMore();
        assertEquals(Arrays.asList("G", "Great Wall", "Add", "L", "Lada", "Add", "V", "Volga"), listTexts(more.recyclerView));

        tapRow(more.recyclerView, "Lada");
        // One tap sets mainMenu on Lada's row and copies its four colours into ColorData. A second
        // tap on the same brand, after a round trip through the home screen, takes it off the menu
        // again.
        assertEquals(1, count("select count(*) from mainData where mainMenu = 1 and mainTitle = 'Lada'"));
        assertEquals(4, count("select count(*) from ColorData where autoBarnd = 'Lada'"));
        robot.tap(R.id.nav_main);
        assertTrue(listTexts(((MainFragment) robot.current()).recyclerView).contains("Lada"));

        robot.tap(R.id.nav_more);
        more = (MoreFragment) robot.current();
        tapRow(more.recyclerView, "Lada");
        assertEquals(0, count("select count(*) from mainData where mainMenu = 1"));
    }

    @Test
    public void aLockedBrandStartsThePurchaseWhichStaysUnpaid() {
        openMore();
        // A locked brand starts the purchase, which the billing class reports as failed. So the
        // menu stays empty, one brand keeps mainBy 0 and the ads flag stays false.
        tapRow(more.recyclerView, "Volga");
        assertEquals(0, count("select count(*) from mainData where mainMenu = 1"));
        assertEquals(1, count("select count(*) from mainData where mainBy = 0"));
        assertFalse(ads());
    }

    @Test
    public void anOwnedPurchaseUnlocksEveryBrandAndDisablesAds() {
        // The product is marked owned before the screen opens, so its inventory query finds it. No
        // brand is left at mainBy 0, the ads flag turns true and Volga gets its "Add".
        BillingHelper.markOwnedForTest(MoreFragment.ALL);
        openMore();
        assertEquals(0, count("select count(*) from mainData where mainBy = 0"));
        assertTrue(ads());
        assertEquals(Arrays.asList("G", "Great Wall", "Add", "L", "Lada", "Add", "V", "Volga", "Add"), listTexts(more.recyclerView));
        tapRow(more.recyclerView, "Volga");
        assertEquals(1, count("select count(*) from mainData where mainMenu = 1 and mainTitle = 'Volga'"));
    }

    @Test
    public void selectAllTakesOnlyFreeBrandsAndResetAllClearsEveryGroup() {
        openMore();
        // Chip 0 selects all and puts 2 brands on the menu, none of them with mainBy 0. Chip 1
        // resets and leaves none.
        tapRow(chips(), 0);
        assertEquals(2, count("select count(*) from mainData where mainMenu = 1"));
        assertEquals(0, count("select count(*) from mainData where mainMenu = 1 and mainBy = 0"));
        tapRow(chips(), 1);
        assertEquals(0, count("select count(*) from mainData where mainMenu = 1"));
    }

    @Test
    public void checkUpdateSignsInAnonymouslyAndLoadsTheBrandsOfTheServer() {
        AppRobot.serverBrand("Kia", 0, 2001);

        openMore();
        AppRobot.Notified rows = new AppRobot.Notified(more.moreAdapter);
        // Chip 2 runs the update: it signs in anonymously, shows the update toast, lists the
        // server's Kia under a K letter and stores 2 carData rows for it.
        tapRow(chips(), 2);
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_title), ShadowToast.getTextOfLatestToast());
        List<String> shown = listTexts(more.recyclerView);
        assertTrue(shown.contains("K"));
        assertTrue(shown.contains("Kia"));
        assertEquals(2, count("select count(*) from carData where carManufacture = 'Kia'"));
        assertEquals(rows.held(), rows.rows);
    }

    @Test
    public void aRestoredPurchaseTakesTheAdsOutOfTheBrandList() {
        openMore();
        more.moreAdapter.itemsAdd(1, AppRobot.nativeAd("An ad"));
        BillingHelper.markOwnedForTest(MoreFragment.ALL);
        // The restore calls the fragment's own inventory listener. The billing class throws unless
        // startSetup already ran, so this works only because opening the screen set it up; the ad
        // put at row 1 must then be gone.
        more.mHelper.queryInventoryAsync(more.mReceivedInventoryListener);
        AppRobot.idle();
        assertTrue(ads());
        assertFalse(listTexts(more.recyclerView).contains("An ad"));
    }
}
