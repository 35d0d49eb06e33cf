/*
 * Robolectric tests of the home screen through AppRobot: a test may put brands on the main menu,
 * then starts the app, reads the home list's texts, taps rows and checks which fragment, activity
 * or setting comes up. home() and models() read the current screen from the robot each test sets
 * after start(), so they work only while the home fragment is shown. After a tap that leaves it,
 * the tests press back and idle the looper before they use the home list again.
 */
package ru.pridezo.autocolor.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.pridezo.autocolor.AppRobot.listTexts;
import static ru.pridezo.autocolor.AppRobot.putOnMainMenu;
import static ru.pridezo.autocolor.AppRobot.tapRow;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.adapter.MainSectionAdapter;
import app.carcolor.AppPreferences;
import ru.pridezo.autocolor.AppRobot;
import ru.pridezo.autocolor.ContentPageActivity;
import ru.pridezo.autocolor.R;
import ru.pridezo.autocolor.SettingsActivity;

/** Home: the brands on the main menu with their models, and where each of its taps leads. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    private AppRobot robot;

    private MainFragment home() {
        return (MainFragment) robot.current();
    }

    /**
     * Finds a brand's nested model list by matching the brand name in each laid-out row. Layout
     * comes first because findViewHolderForAdapterPosition gives null for a position with no bound
     * holder, and that null would fail on the next line. The loop relies on every row having a
     * holder after that one layout.
     */
    private RecyclerView models(String brand) {
        RecyclerView list = home().recyclerView;
        AppRobot.layout(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            MainSectionAdapter.MainSectionViewHolder row = (MainSectionAdapter.MainSectionViewHolder) list.findViewHolderForAdapterPosition(i);
            if (row.mainNameView.getText().toString().equals(brand)) return row.mainRecyclerView;
        }
        throw new AssertionError(brand);
    }

    @Test
    public void homeShowsEachMenuBrandWithItsModelsAndOpensTheirScreens() {
        putOnMainMenu("Lada");
        putOnMainMenu("Great Wall");
        robot = new AppRobot().start();
        // The brands come out as Great Wall then Lada, not in the order they were put on the menu.
        // Each brand's name is followed by its models, and each model by a "Show colors" text.
        assertEquals(Arrays.asList("Great Wall", "Hover", "Show colors", "Wingle", "Show colors",
                "Lada", "Granta", "Show colors", "Niva", "Show colors", "Vesta", "Show colors"), listTexts(home().recyclerView));

        tapRow(models("Lada"), "Niva");
        ColorListFragment list = (ColorListFragment) robot.current();
        assertEquals("Lada", list.getArguments().getString("brand"));
        assertEquals("Niva", list.getArguments().getString("model"));
        robot.activity.onBackPressed();
        AppRobot.idle();

        // Position 0 of the nested list is tapped by index rather than by a model name. Unlike the
        // tap on Niva, it leads to ChooseCarFragment, and only the brand argument is checked.
        tapRow(models("Lada"), 0);
        ChooseCarFragment choose = (ChooseCarFragment) robot.current();
        assertEquals("Lada", choose.getArguments().getString("brand"));
        robot.activity.onBackPressed();
        AppRobot.idle();

        // The home list is laid out again after coming back, so position 0, which holds Great Wall
        // as shown above, has a holder whose header can be clicked. The header opens CarFragment
        // with the brand as the action bar subtitle.
        AppRobot.layout(home().recyclerView);
        ((MainSectionAdapter.MainSectionViewHolder) home().recyclerView.findViewHolderForAdapterPosition(0)).mainSabjectLinearLayout.performClick();
        AppRobot.idle();
        assertTrue(robot.current() instanceof CarFragment);
        assertEquals("Great Wall", robot.activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void anEmptyHomeOffersChooseCarWhichOpensMore() {
        robot = new AppRobot().start();
        assertEquals(Arrays.asList(RuntimeEnvironment.getApplication().getString(R.string.сhoose_car)), listTexts(home().recyclerView));
        AppRobot.layout(home().recyclerView);
        home().recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.emptyTextView).performClick();
        AppRobot.idle();
        assertTrue(robot.current() instanceof MoreFragment);
    }

    @Test
    public void theChipRowRunsSearchSettingsThemeShareAndThePages() {
        robot = new AppRobot().start();
        RecyclerView chips = home().getView().findViewById(R.id.filterRecyclerView);

        // getNextStartedActivity takes the intent off the queue, so each check reads the intent
        // from the tap just before it. Share wraps a send intent in a chooser whose text ends with
        // the app's store id.
        tapRow(chips, "Share");
        Intent share = shadowOf(robot.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).endsWith("id=ru.pridezo.autocolor"));

        tapRow(chips, "Settings");
        assertEquals(SettingsActivity.class.getName(), shadowOf(robot.activity).getNextStartedActivity().getComponent().getClassName());

        tapRow(chips, "Privacy policy");
        Intent privacy = shadowOf(robot.activity).getNextStartedActivity();
        assertEquals(ContentPageActivity.class.getName(), privacy.getComponent().getClassName());
        // The two content pages go to the same activity and differ only in the stamp extra: 499
        // for the privacy policy and 500 for About.
        assertEquals(499, privacy.getLongExtra("stamp", 0));
        tapRow(chips, "About");
        assertEquals(500, shadowOf(robot.activity).getNextStartedActivity().getLongExtra("stamp", 0));

        tapRow(chips, "Search");
        assertTrue(robot.current() instanceof SearchFragment);
    }

    @Test
    public void theThemeChipRecreatesTheAppInTheOtherTheme() {
        robot = new AppRobot().start();
        AppPreferences settings = new AppPreferences(robot.activity);
        assertEquals(R.style.AppDarkTheme, (int) shadowOf(robot.activity).callGetThemeResId());
        tapRow((RecyclerView) home().getView().findViewById(R.id.filterRecyclerView), "Theme");
        assertTrue(settings.getLightTheme());
    }
}
