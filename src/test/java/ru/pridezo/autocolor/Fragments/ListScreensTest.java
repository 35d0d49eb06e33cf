/*
 * Covers the favourites, filter and search tabs, each reached by tapping its bottom navigation
 * item after Lada, and in most tests also Great Wall, are put on the main menu. The robot field
 * holds the started app. start does that setup for the filter and search tests, while the
 * favourites tests first mark colours with markFavourite. Helpers lay lists out before asking for
 * view holders, and highlighted scrolls row by row because only laid-out rows have holders.
 * Removals, clearing and the undo snackbar are checked both on screen and through AppRobot.count
 * queries on ColorData.
 */
package ru.pridezo.autocolor.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.pridezo.autocolor.AppRobot.count;
import static ru.pridezo.autocolor.AppRobot.listTexts;
import static ru.pridezo.autocolor.AppRobot.markFavourite;
import static ru.pridezo.autocolor.AppRobot.putOnMainMenu;
import static ru.pridezo.autocolor.AppRobot.tapRow;

import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapter.MainListAdapter;
import ru.pridezo.autocolor.AppRobot;
import ru.pridezo.autocolor.R;

/** Favourites, filter and search, each opened from the bottom navigation. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    private AppRobot robot;

    /**
     * Puts both brands on the main menu, then starts the app and taps the given bottom navigation
     * item.
     */
    private void start(int tab) {
        putOnMainMenu("Lada");
        putOnMainMenu("Great Wall");
        robot = new AppRobot().start().tap(tab);
    }

    private RecyclerView chips() {
        return robot.current().getView().findViewById(R.id.filterRecyclerView);
    }

    /**
     * Lays the list out so the holder at the position exists; the cast expects a brand group row
     * there.
     */
    private MainListAdapter.MainViewHolder group(RecyclerView list, int position) {
        AppRobot.layout(list);
        return (MainListAdapter.MainViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** Taps the favourite button of a colour of the first group. */
    private void unfavour(FavoriteFragment favourites, int position) {
        // Holders of the group's inner list need their own layout pass before they can be found.
        RecyclerView colours = group(favourites.recyclerView, 0).mainRecyclerView;
        AppRobot.layout(colours);
        colours.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageViewFavorite).performClick();
        AppRobot.idle();
    }

    @Test
    public void favouritesAreGroupedByBrand() {
        putOnMainMenu("Lada");
        putOnMainMenu("Great Wall");
        markFavourite("BLACK PEARL", "RED CHERRY", "BLUE OCEAN");
        robot = new AppRobot().start().tap(R.id.nav_favorite_list);
        FavoriteFragment favourites = (FavoriteFragment) robot.current();
        List<String> shown = listTexts(favourites.recyclerView);
        // Great Wall's group comes first, so BLUE OCEAN precedes the Lada header and BLACK PEARL
        // follows it.
        assertEquals("Great Wall", shown.get(0));
        assertTrue(shown.indexOf("BLUE OCEAN") < shown.indexOf("Lada"));
        assertTrue(shown.indexOf("Lada") < shown.indexOf("BLACK PEARL"));
        assertTrue(shown.contains("RED CHERRY"));

        // A brand header hands its colours to the colour list.
        group(favourites.recyclerView, 1).mainSabjectLinearLayout.performClick();
        AppRobot.idle();
        // The list handed in holds only Lada's two favourites, each followed by its paint code.
        List<String> handedIn = listTexts(((ColorListFragment) robot.current()).recyclerView);
        assertEquals(Arrays.asList("Lada", "BLACK PEARL", "668", "RED CHERRY", "192"), handedIn);
    }

    @Test
    public void removingAFavouriteCanBeUndoneAndOtherwiseIsWrittenOnTimeout() {
        putOnMainMenu("Lada");
        markFavourite("BLACK PEARL", "RED CHERRY");
        robot = new AppRobot().start().tap(R.id.nav_favorite_list);
        FavoriteFragment favourites = (FavoriteFragment) robot.current();

        // The row disappears at once, yet both rows still count as favourites in the database
        // until the undo window passes.
        unfavour(favourites, 0);
        assertTrue(!listTexts(favourites.recyclerView).contains("BLACK PEARL"));
        assertEquals(2, count("select count(*) from ColorData where FAVORITE = 1"));
        // The undo button is the snackbar's action view, found by the material library id.
        android.view.View undo = robot.activity.findViewById(com.google.android.material.R.id.snackbar_action);
        undo.performClick();
        AppRobot.idle();
        assertTrue(listTexts(favourites.recyclerView).contains("BLACK PEARL"));

        // The undone removal is not written with the next one.
        unfavour(favourites, 1);
        // Five seconds of main-looper time let the pending removal run: RED CHERRY loses its flag
        // and the undone BLACK PEARL keeps it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, count("select count(*) from ColorData where NAME_COLOR = 'RED CHERRY' and FAVORITE = 1"));
        assertEquals(1, count("select count(*) from ColorData where NAME_COLOR = 'BLACK PEARL' and FAVORITE = 1"));
    }

    @Test
    public void clearAllAsksFirstThenClearsEveryFavourite() {
        putOnMainMenu("Lada");
        putOnMainMenu("Great Wall");
        markFavourite("BLACK PEARL", "RED CHERRY", "BLUE OCEAN");
        robot = new AppRobot().start().tap(R.id.nav_favorite_list);
        FavoriteFragment favourites = (FavoriteFragment) robot.current();

        // The first chip asks before clearing; the question is the child dialog tagged missiles,
        // and its negative button keeps all three favourites.
        tapRow(chips(), 0);
        DialogFragment question = (DialogFragment) favourites.getChildFragmentManager().findFragmentByTag("missiles");
        ((AlertDialog) question.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRobot.idle();
        assertEquals(3, count("select count(*) from ColorData where FAVORITE = 1"));

        // An ad between the groups is passed over.
        favourites.mNativeAds = new ArrayList<>(Arrays.asList(AppRobot.nativeAd("An ad")));
        // Places the one ad in the item list, so the clear below runs with a non-group row
        // present.
        favourites.insertAdsInItems();
        // The options-menu remove item raises the same question as the chip.
        favourites.onOptionsItemSelected(new RoboMenuItem(R.id.action_remove_favorite));
        AppRobot.idle();
        question = (DialogFragment) favourites.getChildFragmentManager().findFragmentByTag("missiles");
        ((AlertDialog) question.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.idle();
        assertEquals(0, count("select count(*) from ColorData where FAVORITE = 1"));
        // Once empty, the list shows only the empty_list text.
        assertEquals(Arrays.asList(robot.activity.getString(R.string.empty_list)), listTexts(favourites.recyclerView));
    }

    @Test
    public void theFilterChipsListMatchingColoursOfEachShownBrand() {
        start(R.id.nav_filter_list);
        FilterFragment filter = (FilterFragment) robot.current();
        // The filter opens on acrylic colours with Great Wall's group first; RED CHERRY turns up
        // only under Metallic.
        List<String> acrylic = listTexts(filter.recyclerView);
        assertEquals("Great Wall", acrylic.get(0));
        for (String name : new String[]{"BEIGE SAND", "BLUE OCEAN", "BLACK PEARL", "WHITE GLACIER"}) assertTrue(name, acrylic.contains(name));
        assertTrue(!acrylic.contains("RED CHERRY"));

        // Chips are tapped by label: Metallic switches the finish, then Blue narrows the results
        // to blue colours across both brands.
        tapRow(chips(), "Metallic");
        List<String> metallic = listTexts(filter.recyclerView);
        for (String name : new String[]{"GRAY STONE", "BLUE NEPTUNE", "RED CHERRY"}) assertTrue(name, metallic.contains(name));
        assertTrue(!metallic.contains("BLACK PEARL"));

        tapRow(chips(), "Blue");
        List<String> blue = listTexts(filter.recyclerView);
        assertTrue(blue.contains("BLUE OCEAN") && blue.contains("BLUE NEPTUNE") && !blue.contains("BLACK PEARL"));

        RecyclerView colours = group(filter.recyclerView, 0).mainRecyclerView;
        // A colour in the first group opens its details in the bottom container.
        tapRow(colours, "BLUE OCEAN");
        assertTrue(robot.activity.getSupportFragmentManager().findFragmentById(R.id.detail_fragment_bottom_container) instanceof ColorDetailsFragment);
    }

    /**
     * setQuery with submit false acts like typing, and idling lets the search run.
     */
    private static void type(SearchFragment search, String text) {
        search.searchSearchView.setQuery(text, false);
        AppRobot.idle();
    }

    /**
     * Scrolls each position into view and lays out, then returns the given child of the first row
     * that shows the name; throws AssertionError carrying the name if no row shows it.
     */
    private static TextView highlighted(RecyclerView list, String name, int view) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppRobot.layout(list);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && AppRobot.texts(holder.itemView).contains(name)) return holder.itemView.findViewById(view);
        }
        throw new AssertionError(name);
    }

    @Test
    public void searchFindsByPaintCodeOrNameAsYouTypeWithTheMatchHighlighted() {
        start(R.id.nav_search);
        SearchFragment search = (SearchFragment) robot.current();
        // Wraps the search adapter so its notified rows can be compared with its held rows after
        // typing.
        AppRobot.Notified rows = new AppRobot.Notified(search.colorAdapter);
        // GW is matched against paint codes here, and the highlight span starts at offset 0 of
        // BLUE OCEAN's code.
        type(search, "GW");
        assertEquals(rows.held(), rows.rows);
        List<String> byCode = listTexts(search.recyclerView);
        assertTrue(byCode.contains("BEIGE SAND") && byCode.contains("BLUE OCEAN") && byCode.contains("GRAY STONE"));
        assertTrue(!byCode.contains("BLACK PEARL"));
        Spanned code = (Spanned) highlighted(search.recyclerView, "BLUE OCEAN", R.id.textViewColorCode).getText();
        assertEquals(0, code.getSpanStart(code.getSpans(0, code.length(), BackgroundColorSpan.class)[0]));

        // The second chip switches the search to names; in WHITE GLACIER the match glac begins at
        // index 6, right after "WHITE ", where the span starts.
        tapRow(chips(), 1);
        type(search, "glac");
        assertTrue(listTexts(search.recyclerView).contains("WHITE GLACIER"));
        Spanned name = (Spanned) highlighted(search.recyclerView, "WHITE GLACIER", R.id.textViewNameColor).getText();
        assertEquals(6, name.getSpanStart(name.getSpans(0, name.length(), BackgroundColorSpan.class)[0]));

        // An empty query leaves the adapter with no items at all.
        type(search, "");
        assertTrue(search.colorAdapter.getItems().isEmpty());
    }

    @Test
    public void aSearchScreenClosedBeforeItsViewWasMadeIsDestroyedQuietly() {
        robot = new AppRobot().start();
        SearchFragment search = new SearchFragment();
        // Capping the lifecycle at CREATED keeps onCreateView from running, so the removal
        // destroys a fragment that has no view; the test passes if nothing throws.
        robot.activity.getSupportFragmentManager().beginTransaction().add(search, "search")
                .setMaxLifecycle(search, Lifecycle.State.CREATED).commitNow();
        robot.activity.getSupportFragmentManager().beginTransaction().remove(search).commitNow();
        assertTrue(!search.isAdded());
    }
}
