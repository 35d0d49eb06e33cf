/*
 * Opens each brand screen from the home list the way a tap would and checks what it lists. The
 * robot field holds the running app for the current test. homeRow lays out the home list and
 * returns its first section holder: its header opens the brand colours, and its inner list opens
 * choose models or a model's colours. chips returns the filter chip list of whatever fragment is
 * current, and names trims list texts down to colour names. Tap effects are checked on screen and,
 * through AppRobot.count, in the stored carData rows.
 */
package ru.pridezo.autocolor.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.pridezo.autocolor.AppRobot.count;
import static ru.pridezo.autocolor.AppRobot.listTexts;
import static ru.pridezo.autocolor.AppRobot.putOnMainMenu;
import static ru.pridezo.autocolor.AppRobot.tapRow;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.adapter.MainSectionAdapter;
import ru.pridezo.autocolor.AppRobot;
import ru.pridezo.autocolor.R;

/** Brand colours, choose models and the colour list, each opened from home as a user does. */
@RunWith(RobolectricTestRunner.class)
public class BrandScreensTest {

    private AppRobot robot;

    /**
     * Lays the list out first, because findViewHolderForAdapterPosition returns null for rows that
     * have not been laid out.
     */
    private MainSectionAdapter.MainSectionViewHolder homeRow() {
        RecyclerView list = ((MainFragment) robot.current()).recyclerView;
        AppRobot.layout(list);
        return (MainSectionAdapter.MainSectionViewHolder) list.findViewHolderForAdapterPosition(0);
    }

    private RecyclerView chips() {
        return robot.current().getView().findViewById(R.id.filterRecyclerView);
    }

    private static List<String> names(List<String> texts) {
        // Keeps upper-case texts that are not made only of digits and line breaks: "Lada" and
        // "418\n421" are dropped and "BLUE NEPTUNE" stays. The given list is changed in place and
        // returned.
        texts.removeIf(text -> !text.equals(text.toUpperCase()) || text.matches("[0-9\\n]+"));
        return texts;
    }

    @Test
    public void brandColoursShowInAGridUnderTheBrandAndModelChipsFilterThem() {
        putOnMainMenu("Lada");
        robot = new AppRobot().start();
        // Tapping the brand header opens CarFragment for that brand.
        homeRow().mainSabjectLinearLayout.performClick();
        AppRobot.idle();
        CarFragment car = (CarFragment) robot.current();

        List<String> shown = listTexts(car.recyclerView);
        assertEquals("Lada", shown.get(0));
        assertEquals(Arrays.asList("BLACK PEARL", "BLUE NEPTUNE", "RED CHERRY", "WHITE GLACIER"), names(shown));
        // Each model's chip row gives its name and an Apply filters label, so three models give
        // six texts.
        assertEquals(Arrays.asList("Granta", "Apply filters", "Niva", "Apply filters", "Vesta", "Apply filters"), listTexts(chips()));
        // Wraps the chip adapter so that, after the activity result with request code 12 and
        // RESULT_OK, its notified rows can be compared with the rows it holds.
        AppRobot.Notified chipRows = new AppRobot.Notified(car.filterAdapter);
        robot.activity.onActivityResult(12, Activity.RESULT_OK, null);
        AppRobot.idle();
        assertEquals(chipRows.held(), chipRows.rows);

        // The Niva chip narrows the grid to the two colours offered for that model.
        tapRow(chips(), "Niva");
        assertEquals(Arrays.asList("BLACK PEARL", "WHITE GLACIER"), names(listTexts(car.recyclerView)));
    }

    @Test
    public void chooseModelsTogglesWhichModelsShowOnHome() {
        putOnMainMenu("Lada");
        robot = new AppRobot().start();
        // The first row of the home section's inner list opens ChooseCarFragment with the brand's
        // models.
        tapRow(homeRow().mainRecyclerView, 0);
        ChooseCarFragment choose = (ChooseCarFragment) robot.current();
        assertEquals(Arrays.asList("Granta", "Niva", "Vesta"), listTexts(choose.recyclerView));

        // Tapping a model clears its carMenu flag in the database, and the list then offers the
        // add label.
        tapRow(choose.recyclerView, "Niva");
        assertEquals(0, count("select count(*) from carData where carTitle = 'Niva' and carMenu = 1"));
        assertTrue(listTexts(choose.recyclerView).contains(robot.activity.getString(R.string.add_item_car)));

        // The second chip clears carMenu for every Lada model, and the first sets it again for all
        // three.
        tapRow(chips(), 1);
        assertEquals(0, count("select count(*) from carData where carManufacture = 'Lada' and carMenu = 1"));
        tapRow(chips(), 0);
        assertEquals(3, count("select count(*) from carData where carManufacture = 'Lada' and carMenu = 1"));

        // Vesta is turned off again, so back on home only Granta and Niva remain, each with its
        // Show colors row.
        tapRow(choose.recyclerView, "Vesta");
        robot.activity.onBackPressed();
        AppRobot.idle();
        assertEquals(Arrays.asList("Lada", "Granta", "Show colors", "Niva", "Show colors"), listTexts(((MainFragment) robot.current()).recyclerView));
    }

    @Test
    public void aBrandWithNoModelsOnTheMenuOffersChooseCarInItsChipRow() {
        putOnMainMenu("Lada");
        robot = new AppRobot().start();
        tapRow(homeRow().mainRecyclerView, 0);
        // Clearing every model leaves the brand with none on the menu, which its chip row then
        // reports.
        tapRow(chips(), 1);
        robot.activity.onBackPressed();
        AppRobot.idle();
        homeRow().mainSabjectLinearLayout.performClick();
        AppRobot.idle();

        assertEquals(Arrays.asList(robot.activity.getString(R.string.сhoose_car_filter)), listTexts(chips()));
        AppRobot.layout(chips());
        // The empty row's text view is the tap target; it opens ChooseCarFragment with the brand
        // in the brand argument.
        chips().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.emptyTextView).performClick();
        AppRobot.idle();
        assertEquals("Lada", ((ChooseCarFragment) robot.current()).getArguments().getString("brand"));
    }

    @Test
    public void theColourListShowsTheColoursOfABrandAndModel() {
        putOnMainMenu("Lada");
        robot = new AppRobot().start();
        // Tapping a model by name opens ColorListFragment, with the brand as its first text.
        tapRow(homeRow().mainRecyclerView, "Vesta");
        ColorListFragment list = (ColorListFragment) robot.current();
        List<String> shown = listTexts(list.recyclerView);
        assertEquals("Lada", shown.get(0));
        assertEquals(Arrays.asList("BLUE NEPTUNE", "RED CHERRY", "WHITE GLACIER"), names(shown));
    }
}
