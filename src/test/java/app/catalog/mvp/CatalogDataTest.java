/*
 * Tests the catalog data layer through CatalogPresenterImpl and a RecordingView, with RxJava's io
 * work run inline and Robolectric's main looper idled so results are delivered. Each test gets a
 * new SqliteDataModel. Helpers read brands back through the model, put a brand on the main menu
 * through the presenter, and count rows with raw SQL. The tests cover the first build of brands
 * and models, colour loading when a brand joins the menu, the filter, favourite and search
 * queries, and updates from the Firebase database, which tearDown clears.
 */
package app.catalog.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.model.ColorItem;
import app.model.ItemGroup;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The data layer as the presenter joins it: SQLite built from the raw data, and the server copy. */
@RunWith(RobolectricTestRunner.class)
public class CatalogDataTest {

    /** A CatalogView that keeps what the presenter hands it. */
    static class RecordingView implements CatalogView {
        /**
         * Payloads of setData and setDataList in the order they arrive, so each test reads its
         * results by call order.
         */
        final List<Object> data = new ArrayList<>();
        final List<String> messages = new ArrayList<>();
        /**
         * Counts calls of the no-argument setData; each completed server run in the last test adds
         * one.
         */
        int refreshed;

        public void showMessage(String message) { messages.add(message); }
        public void showProgress(boolean show) { }
        public void setData(Object o) { data.add(o); }
        public void setData() { refreshed++; }
        public void setDataList(List<Object> o) { data.add(o); }
        public void isComplete() { }
        public void clearData() { data.clear(); }
    }

    private Context context;
    private SqliteDataModel model;
    private RecordingView view;
    private CatalogPresenterImpl presenter;

    @Before
    public void setUp() {
        // Runs io work on the calling thread, so the database work is done before the looper is
        // idled; tearDown resets this so later tests get the real scheduler.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        context = RuntimeEnvironment.getApplication();
        model = new SqliteDataModel(context);
        view = new RecordingView();
        presenter = new CatalogPresenterImpl(context, model, view);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // Clears the whole database tree so server entries written by one test do not show up in
        // the next.
        FirebaseDatabase.getInstance().getReference("").removeValue();
    }

    private ItemGroup brand(String title) {
        for (Object o : allBrands()) {
            if (((ItemGroup) o).getTitle().equals(title)) return (ItemGroup) o;
        }
        throw new AssertionError(title);
    }

    private List<Object> allBrands() {
        List<Object> result = new ArrayList<>();
        // The list is returned right after the call, so this relies on the model reporting before
        // the call returns.
        model.getItemsMainDataFromDB(new SuccessCallback(result), "", "");
        return result;
    }

    private static class SuccessCallback implements app.callback.SuccessCallback {
        final List<Object> into;
        SuccessCallback(List<Object> into) { this.into = into; }
        public void onSuccessfully() { }
        public void onSuccessfully(ArrayList<Object> items) { into.addAll(items); }
    }

    private void putOnMenu(String title) {
        ItemGroup group = brand(title);
        group.setIsMenu(1);
        // The presenter's message reaches the view through the main looper, so the looper is idled
        // before view.messages is checked.
        presenter.updateMenuItem(group);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count(String sql, String... args) {
        // Each query here is a count, which returns one row, so reading the first row is enough.
        try (Cursor cursor = model.sqLiteDatabase.rawQuery(sql, args)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private List<String> names(Object list) {
        List<String> names = new ArrayList<>();
        for (Object group : (List<?>) list) {
            for (Object color : ((ItemGroup) group).getModelItems()) names.add(((ColorItem) color).getNameColor());
        }
        // Sorted so the assertions do not depend on query order.
        Collections.sort(names);
        return names;
    }

    @Test
    public void firstOpenBuildsBrandsAndModelsFromRawData() {
        // The raw data gives three brands and seven models; no brand starts on the main menu, and
        // no colours are loaded until one is put there.
        assertEquals(3, count("select count(*) from mainData"));
        assertEquals(7, count("select count(*) from carData"));
        assertEquals(0, count("select count(*) from mainData where mainMenu = 1"));
        assertEquals(0, count("select count(*) from ColorData"));
    }

    @Test
    public void freeBrandOnMainMenuLoadsItsColoursOnce() {
        putOnMenu("Lada");
        assertEquals(4, count("select count(*) from ColorData where autoBarnd = ?", "Lada"));
        assertEquals(1, count("select count(*) from mainData where mainMenu = 1"));
        assertTrue(view.messages.contains(context.getString(ru.pridezo.autocolor.R.string.added_to_main_menu)));

        // Putting Lada on the menu a second time still leaves four colour rows, so a repeat load
        // adds no duplicates.
        putOnMenu("Lada");
        assertEquals(4, count("select count(*) from ColorData"));
        // A name with a space is read from a raw file with an underscore.
        putOnMenu("Great Wall");
        assertEquals(3, count("select count(*) from ColorData where autoBarnd = ?", "Great Wall"));
    }

    @Test
    public void brandWithoutRawFileStaysWithoutColours() {
        // This brand still goes on the menu, but no colours are loaded for it.
        putOnMenu("Volga");
        assertEquals(1, count("select count(*) from mainData where mainMenu = 1"));
        assertEquals(0, count("select count(*) from ColorData"));
    }

    @Test
    public void filterListsFavouritesMetallicAndColourWords() {
        putOnMenu("Lada");
        putOnMenu("Great Wall");
        ColorItem black = null;
        List<Object> lada = new ArrayList<>();
        model.getItemsColorDataFromDB(new SuccessCallback(lada), "Lada", "", "en");
        for (Object o : lada) if (((ColorItem) o).getNameColor().startsWith("BLACK")) black = (ColorItem) o;
        // BLACK PEARL becomes the only favourite, saved through the presenter.
        black.setFavorite(1);
        presenter.updateColorItem(black);

        view.data.clear();
        // Four filter runs, whose results land in view.data at indices 0 to 3 in call order.
        presenter.getFilterItemsColorDataFromDB("", "en");
        presenter.getFilterItemsColorDataFromDB("1", "ru");
        presenter.getFilterItemsColorDataFromDB("0", "en");
        presenter.getFilterItemsColorDataFromDB("Blue", "en");
        shadowOf(Looper.getMainLooper()).idle();

        // Index 0 holds only the favourite marked above; indices 1 and 2 split the 4 + 3 = 7
        // colours of the two brands between them as 3 and 4; index 3 holds the two BLUE colours.
        assertEquals(Arrays.asList("BLACK PEARL"), names(view.data.get(0)));
        assertEquals(Arrays.asList("BLUE NEPTUNE", "GRAY STONE", "RED CHERRY"), names(view.data.get(1)));
        assertEquals(Arrays.asList("BEIGE SAND", "BLACK PEARL", "BLUE OCEAN", "WHITE GLACIER"), names(view.data.get(2)));
        assertEquals(Arrays.asList("BLUE NEPTUNE", "BLUE OCEAN"), names(view.data.get(3)));
        // Groups are the brands on the main menu that hold a match.
        assertEquals("Great Wall", ((ItemGroup) ((List<?>) view.data.get(3)).get(0)).getTitle());

        view.data.clear();
        // Favourites come to setData one at a time, so view.data holds ColorItems rather than
        // lists.
        presenter.getFavoriteItemsColorDataFromDB("en");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.data.size());
        assertEquals("BLACK PEARL", ((ColorItem) view.data.get(0)).getNameColor());
    }

    @Test
    public void searchMatchesPaintCodeOrColourName() {
        putOnMenu("Lada");
        view.data.clear();
        // With Lada on the menu, "42" in mode 0 finds BLUE NEPTUNE, "glac" in mode 1 finds WHITE
        // GLACIER, and "42" in mode 1 delivers nothing, so only two results arrive.
        presenter.getSearchItemsFromDB("42", 0, "en");
        presenter.getSearchItemsFromDB("glac", 1, "en");
        presenter.getSearchItemsFromDB("42", 1, "en");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, view.data.size());
        assertEquals("BLUE NEPTUNE", ((ColorItem) ((List<?>) view.data.get(0)).get(0)).getNameColor());
        assertEquals("WHITE GLACIER", ((ColorItem) ((List<?>) view.data.get(1)).get(0)).getNameColor());
    }

    @Test
    public void serverUpdateAddsBrandModelsAndColours() {
        // Writes a brand with menu 1, timestamp 2001 and two models into the server's manufacturer
        // node.
        ru.pridezo.autocolor.AppRobot.serverBrand("Kia", 1, 2001);

        // The run with an empty second argument brings in the brand and its two models; the later
        // run that names the brand brings in its colours.
        presenter.getItemsFromServer("en", "");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, view.refreshed);
        assertEquals(1, count("select count(*) from mainData where mainTitle = ? and STAMP = 2001", "Kia"));
        assertEquals(2, count("select count(*) from carData where carManufacture = ?", "Kia"));

        // Expected to be stored with STAMP 77 and IS_METALLIK 1, as the final query checks.
        ColorItem red = new ColorItem("RED FLAME", "", "R1", "Rio", "2020", "Kia", 1, "#ff0000", 0, "en,ru", "", 77);
        // An entry with no name is passed over; the others still come in.
        FirebaseDatabase.getInstance().getReference("colors").child("Kia").push().setValue(java.util.Map.of("colorCode", "X1", "autoBarnd", "Kia", "timeStamp", 76));
        FirebaseDatabase.getInstance().getReference("colors").child("Kia").push().setValue(red);
        presenter.getItemsFromServer("en", "Kia");
        shadowOf(Looper.getMainLooper()).idle();

        // Each completed server run adds one to refreshed.
        assertEquals(2, view.refreshed);
        assertEquals(1, count("select count(*) from ColorData where autoBarnd = ? and NAME_COLOR = ? and STAMP = 77 and IS_METALLIK = 1", "Kia", "RED FLAME"));
    }
}
