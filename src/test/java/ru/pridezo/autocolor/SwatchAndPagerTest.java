/*
 * Robolectric tests of two colour screens. FullScreenActivity is started with a colour name and
 * hex value and shows that colour as a bitmap, with controls that can be toggled, rotated and used
 * to close it. ColorPageDetailsActivity pages through Lada's colours read from the local SQLite
 * data and starts on the chosen one.
 */
package ru.pridezo.autocolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

import app.catalog.mvp.SqliteDataModel;
import app.model.ColorItem;
import ru.pridezo.autocolor.Fragments.ColorDetailsFragment;
import ru.ralvadex.libcontentfragment.FullScreenActivity;

/** The full-screen swatch and the colour pager. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwatchAndPagerTest {

    private static Bitmap shown(FullScreenActivity activity) {
        return ((BitmapDrawable) activity.fullImageView.getDrawable()).getBitmap();
    }

    @Test
    public void theFullScreenSwatchTogglesItsControlsRotatesAndClosesOnTheControls() {
        FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class,
                FullScreenActivity.newIntent(RuntimeEnvironment.getApplication(), "BLUE NEPTUNE", "#1428a0")).setup().get();
        // The swatch is 150 pixels wide and filled with the given hex, so "#1428a0" reads back as
        // the opaque pixel 0xff1428a0.
        assertEquals(150, shown(activity).getWidth());
        assertEquals(0xff1428a0, shown(activity).getPixel(10, 10));

        // The controls hide by themselves right after the start; a tap brings them back, another hides them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.controlsVisible);
        activity.fullImageView.performClick();
        assertTrue(activity.controlsVisible);
        activity.fullImageView.performClick();
        assertFalse(activity.controlsVisible);

        activity.rotateButton.performClick();
        assertEquals(300, shown(activity).getWidth());
        assertEquals(150, shown(activity).getHeight());

        activity.contentControls.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theColourPagerShowsAPagePerColourAndOpensOnTheChosenOne() {
        AppRobot.putOnMainMenu("Lada");
        ArrayList<ColorItem> colours = new ArrayList<>();
        SqliteDataModel model = new SqliteDataModel(RuntimeEnvironment.getApplication());
        // The callback has to run before getItemsColorDataFromDB returns, because colours.get(2)
        // is read right after it. The empty string and "en" are passed as they stand.
        model.getItemsColorDataFromDB(new app.callback.SuccessCallback() {
            public void onSuccessfully() { }
            public void onSuccessfully(ArrayList<Object> items) { for (Object o : items) colours.add((ColorItem) o); }
        }, "Lada", "", "en");
        ColorItem chosen = colours.get(2);

        ColorPageDetailsActivity activity = Robolectric.buildActivity(ColorPageDetailsActivity.class,
                ColorPageDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), colours, true, "en", "Lada", chosen.getTimeStamp())).setup().get();
        AppRobot.idle();
        assertEquals(4, activity.viewPager.getAdapter().getCount());
        assertEquals(2, activity.viewPager.getCurrentItem());
        ArrayList<String> visible = new ArrayList<>();
        // Among the pager's fragments only the chosen colour's page reports a visible hint, so
        // exactly one name is collected.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page.getUserVisibleHint()) visible.add(((ColorDetailsFragment) page).item.getNameColor());
        }
        assertEquals(java.util.Arrays.asList(chosen.getNameColor()), visible);
    }
}
