/*
 * Reaches colour details as a user does: home, then the Vesta entry of Lada's section, then a
 * colour row in ColorListFragment. openVestaColours sets the robot and list fields that the other
 * helpers and tests read, so it must run first. details finds the fragment in a container and lays
 * it out so its views can be read. openDetails combines these with the bottom-sheet container of
 * the one-panel layout. The checks cover the sheet state, the fields shown, the favourite and
 * comment actions written to ColorData, the share text and the full-screen swatch.
 */
package ru.pridezo.autocolor.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.pridezo.autocolor.AppRobot.count;
import static ru.pridezo.autocolor.AppRobot.listTexts;
import static ru.pridezo.autocolor.AppRobot.putOnMainMenu;
import static ru.pridezo.autocolor.AppRobot.tapRow;
import static ru.pridezo.autocolor.AppRobot.texts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import app.adapter.MainSectionAdapter;
import ru.pridezo.autocolor.AppRobot;
import ru.pridezo.autocolor.R;
import ru.ralvadex.libcontentfragment.FullScreenActivity;

/** Colour details, opened by tapping a colour in a list: what they show and their actions. */
@RunWith(RobolectricTestRunner.class)
public class ColorDetailsFragmentTest {

    private AppRobot robot;
    private ColorListFragment list;

    /** Opens Lada's Vesta colours from home. */
    private void openVestaColours() {
        putOnMainMenu("Lada");
        robot = new AppRobot().start();
        // The home list is laid out so its first section holder exists before its inner list is
        // tapped.
        RecyclerView home = ((MainFragment) robot.current()).recyclerView;
        AppRobot.layout(home);
        tapRow(((MainSectionAdapter.MainSectionViewHolder) home.findViewHolderForAdapterPosition(0)).mainRecyclerView, "Vesta");
        list = (ColorListFragment) robot.current();
    }

    private ColorDetailsFragment details(int container) {
        // The cast throws ClassCastException if the container holds another kind of fragment, so a
        // wrong pane fails the test.
        Fragment fragment = robot.activity.getSupportFragmentManager().findFragmentById(container);
        AppRobot.layout(fragment.getView());
        return (ColorDetailsFragment) fragment;
    }

    private ColorDetailsFragment openDetails(String colour) {
        openVestaColours();
        tapRow(list.recyclerView, colour);
        return details(R.id.detail_fragment_bottom_container);
    }

    /**
     * Presses the positive button of the fragment's AlertDialog, then idles so the click's effects
     * are done before assertions.
     */
    private static void ok(DialogFragment dialogFragment) {
        ((AlertDialog) dialogFragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.idle();
    }

    @Test
    public void aTappedColourShowsItsDetailsInTheBottomSheetAndASecondTapClosesIt() {
        ColorDetailsFragment details = openDetails("BLUE NEPTUNE");
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(robot.activity.findViewById(R.id.bottom_colordetails));
        // A single tap leaves the sheet collapsed, not hidden.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        List<String> shown = texts(details.getView());
        // Paint codes and years each come as two lines, and the models are joined with a comma.
        for (String text : new String[]{"BLUE NEPTUNE", "Lada", "418\n421", "2012\n2019", "Granta, Vesta"}) {
            assertTrue(text, shown.contains(text));
        }
        // The metallic marker is VISIBLE for BLUE NEPTUNE, while WHITE GLACIER below gets
        // INVISIBLE.
        assertEquals(View.VISIBLE, details.getView().findViewById(R.id.metallicFrameLayout).getVisibility());

        // Tapping a different colour while the sheet shows hides it; only the next tap opens the
        // sheet with that colour.
        tapRow(list.recyclerView, "WHITE GLACIER");
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        tapRow(list.recyclerView, "WHITE GLACIER");
        // The fragment is looked up and laid out again before its texts are read.
        details = details(R.id.detail_fragment_bottom_container);
        assertTrue(texts(details.getView()).contains("WHITE GLACIER"));
        assertEquals(View.INVISIBLE, details.getView().findViewById(R.id.metallicFrameLayout).getVisibility());
    }

    /**
     * With the large qualifier the details go to detail_fragment_container instead of the bottom
     * sheet.
     */
    @Test
    @Config(qualifiers = "large")
    public void inTheTwoPanelLayoutDetailsOpenInTheDetailPane() {
        openVestaColours();
        tapRow(list.recyclerView, "RED CHERRY");
        assertTrue(texts(details(R.id.detail_fragment_container).getView()).contains("RED CHERRY"));
    }

    @Test
    public void theFavouriteActionTogglesTheFlagAndTheColourJoinsTheFavourites() {
        ColorDetailsFragment details = openDetails("BLUE NEPTUNE");
        // The click writes FAVORITE = 1 for the colour and switches the icon; getCreatedFromResId
        // tells which resource made the drawable.
        details.getView().findViewById(R.id.actionFavorite).performClick();
        AppRobot.idle();
        assertEquals(1, count("select count(*) from ColorData where NAME_COLOR = 'BLUE NEPTUNE' and FAVORITE = 1"));
        assertEquals(R.drawable.ic_favorite, shadowOf(((ImageView) details.favoriteImageView).getDrawable()).getCreatedFromResId());

        // The favourites tab then lists the colour.
        robot.tap(R.id.nav_favorite_list);
        assertTrue(listTexts(((FavoriteFragment) robot.current()).recyclerView).contains("BLUE NEPTUNE"));
    }

    @Test
    public void thePrivateCommentIsPrefilledAndSavedByOk() {
        ColorDetailsFragment details = openDetails("BLUE NEPTUNE");
        details.getView().findViewById(R.id.actionComment).performClick();
        AppRobot.idle();
        // The comment dialog is a child fragment tagged comment.
        DialogFragment dialog = (DialogFragment) details.getChildFragmentManager().findFragmentByTag("comment");
        EditText text = dialog.getDialog().findViewById(R.id.editTextComments);
        // With no stored comment the field opens empty.
        assertEquals("", text.getText().toString());
        text.setText("Polish every spring");
        ok(dialog);

        assertEquals(1, count("select count(*) from ColorData where NAME_COLOR = 'BLUE NEPTUNE' and COMMENT = 'Polish every spring'"));
        assertEquals("Polish every spring", details.textViewComment.getText().toString());
        // Reopening the dialog fills the field with the saved comment.
        details.getView().findViewById(R.id.actionComment).performClick();
        AppRobot.idle();
        dialog = (DialogFragment) details.getChildFragmentManager().findFragmentByTag("comment");
        assertEquals("Polish every spring", ((EditText) dialog.getDialog().findViewById(R.id.editTextComments)).getText().toString());
    }

    @Test
    public void shareSendsTheColourText() {
        ColorDetailsFragment details = openDetails("BLUE NEPTUNE");
        // The brand, a blank line, the colour name, the paint code lines, two blank lines and then
        // the app's store link.
        String expected = "Lada\n\nColor - BLUE NEPTUNE\nPaint code - 418\n421\n\n\n"
                + "https://play.google.com/store/apps/details?id=ru.pridezo.autocolor";
        details.getView().findViewById(R.id.actionShare).performClick();
        Intent chooser = shadowOf(robot.activity).getNextStartedActivity();
        // The started intent is a chooser, and the shared text sits in the intent it wraps under
        // EXTRA_INTENT.
        assertEquals(expected, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // The options-menu share must build the same text as the button.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        chooser = shadowOf(robot.activity).getNextStartedActivity();
        assertEquals(expected, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tappingTheSwatchOpensItFullScreen() {
        ColorDetailsFragment details = openDetails("BLUE NEPTUNE");
        details.getView().findViewById(R.id.imageImageView).performClick();
        Intent full = shadowOf(robot.activity).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("BLUE NEPTUNE", full.getStringExtra("title"));
        // The swatch's hex colour travels in the time_stamp extra, next to the name in title.
        assertEquals("#1428a0", full.getStringExtra("time_stamp"));
    }
}
