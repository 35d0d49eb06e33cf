/*
 * Drives the settings screen under Robolectric and checks what each row does to stored
 * preferences, started activities, dialogs and toasts. AppRobot starts MainActivity and drains the
 * main looper. open() starts the main screen, then builds SettingsActivity and finds its fragment
 * in settings_container. tearDown signs out of Firebase and sets the app language back to English,
 * so a switch to Russian does not carry into later tests.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.NumberPicker;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.firebase.ui.auth.KickoffActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.carcolor.AppPreferences;
import app.carcolor.LanguageHelper;
import lib.preference.FontSizePreferenceDialogFragment;
import ru.ralvadex.libcontentfragment.Utilites.FontSizePreference;
import ru.pridezo.autocolor.AppRobot;
import ru.pridezo.autocolor.MainActivity;
import ru.pridezo.autocolor.R;
import ru.pridezo.autocolor.SettingsActivity;

/** Settings: language, theme, font size, rate, share, mail, account and the disable-ads row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private SettingsActivity activity;
    private SettingsFragment settings;

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
        LanguageHelper.setAppLanguage(RuntimeEnvironment.getApplication(), "en");
    }

    /**
     * AppRobot.start also resets RxJava's io scheduler and the view model factory before the
     * settings screen is built.
     */
    private void open() {
        new AppRobot().start();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppRobot.idle();
        settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    private Preference row(String key) {
        return settings.findPreference(key);
    }

    /**
     * A new AppPreferences on each call, so reads see what the screen stored.
     */
    private static AppPreferences prefs() {
        return new AppPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void choosingRussianSwitchesTheAppAndMainReadsItOnReturn() {
        MainActivity main = new AppRobot().start().activity;
        // The menu's settings item starts SettingsActivity for a result, and the captured intent
        // is used to build that activity.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        ListPreference language = (ListPreference) row("app_pref_language_list");
        assertEquals("English", language.getSummary().toString());
        // Acts like a user's choice: the listener runs first, and the value is stored only if the
        // listener accepts it.
        if (language.callChangeListener("ru")) language.setValue("ru");
        assertEquals("ru", LanguageHelper.getAppLanguage(activity));
        assertEquals("ru", prefs().getLanguage());

        // Passing RESULT_OK to MainActivity makes it read the stored language into
        // countryLanguage.
        main.onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals("ru", main.countryLanguage);
        MainActivity restarted = new AppRobot().start().activity;
        // A newly started main screen shows its title in Russian.
        assertEquals("Главная", restarted.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theThemeSwitchIsStoredAndAppliedToTheRecreatedScreens() {
        open();
        SwitchPreferenceCompat theme = (SwitchPreferenceCompat) row("pref_theme");
        assertFalse(theme.isChecked());
        // Turning the switch on stores a light theme, and the next main screen gets
        // R.style.AppTheme.
        if (theme.callChangeListener(true)) theme.setChecked(true);
        assertTrue(prefs().getLightTheme());
        assertEquals(R.style.AppTheme, (int) shadowOf(new AppRobot().start().activity).callGetThemeResId());
    }

    @Test
    public void theFontSizeDialogStoresTheSizeTheColourDetailsUse() {
        open();
        Preference fontSize = row("app_pref_font_size");
        // 13 is the size before any change, shown both as the summary and as the picker's value.
        assertEquals("13", fontSize.getSummary().toString());
        // The fragment shows the dialog under DIALOG_FRAGMENT_TAG in its parent fragment manager,
        // which is where the dialog is looked up next.
        settings.onDisplayPreferenceDialog(fontSize);
        AppRobot.idle();
        FontSizePreferenceDialogFragment dialog = (FontSizePreferenceDialogFragment) settings.getParentFragmentManager()
                .findFragmentByTag(SettingsFragment.DIALOG_FRAGMENT_TAG);
        NumberPicker picker = dialog.getDialog().findViewById(ru.ralvadex.libcontentfragment.R.id.fontSizePicker);
        assertEquals(13, picker.getValue());
        picker.setValue(18);
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.idle();
        assertEquals(18, prefs().getFontSize());
        assertEquals("18", fontSize.getSummary().toString());

        // A size kept in the preference's own saved state comes back with it.
        FontSizePreference unsaved = new FontSizePreference(activity, null);
        unsaved.setPersistent(false);
        unsaved.fontSize = 16;
        android.os.Parcelable state = unsaved.onSaveInstanceState();
        FontSizePreference restored = new FontSizePreference(activity, null);
        restored.onRestoreInstanceState(state);
        assertEquals(16, restored.fontSize);

        // Lada must be on the main menu before the app starts so its models appear on the home
        // list; the taps then open Vesta's colour list and RED CHERRY's details.
        AppRobot.putOnMainMenu("Lada");
        AppRobot robot = new AppRobot().start();
        androidx.recyclerview.widget.RecyclerView home = ((ru.pridezo.autocolor.Fragments.MainFragment) robot.current()).recyclerView;
        AppRobot.layout(home);
        AppRobot.tapRow(((app.adapter.MainSectionAdapter.MainSectionViewHolder) home.findViewHolderForAdapterPosition(0)).mainRecyclerView, "Vesta");
        AppRobot.tapRow(((ru.pridezo.autocolor.Fragments.ColorListFragment) robot.current()).recyclerView, "RED CHERRY");
        android.widget.LinearLayout code = robot.activity.findViewById(R.id.linearColorCode);
        // Text sizes are in pixels, so the expected 24 sp and 20 sp for the first two texts of the
        // colour code row are multiplied by scaledDensity.
        float scaled = robot.activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(24 * scaled, ((android.widget.TextView) code.getChildAt(0)).getTextSize(), 0.01);
        assertEquals(20 * scaled, ((android.widget.TextView) code.getChildAt(1)).getTextSize(), 0.01);

        ((FontSizePreference) fontSize).resetToDefault();
        // resetToDefault puts the stored size back to 13.
        assertEquals(13, prefs().getFontSize());
    }

    @Test
    public void rateShareAndMailStartTheirRequests() {
        open();
        // Share opens a chooser around a send intent whose text ends with the app's store id.
        row("app_pref_share").performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).endsWith("id=ru.pridezo.autocolor"));

        // Mail also opens a chooser, whose wrapped intent has the message/rfc822 type and the
        // address checked here.
        row("app_pref_send_mail").performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("developer@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // In the test environment the rate row ends with this toast.
        row("app_pref_rate_google_play").performClick();
        AppRobot.idle();
        assertEquals("There was some problem, continue regardless of the result!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSignedOutUserIsSentToSignInWhichCancelsHere() {
        open();
        // With no user signed in, the account row starts the Firebase UI sign-in flow for a
        // result.
        row("app_pref_account").performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(KickoffActivity.class.getName(), signIn.getComponent().getClassName());

        // KickoffActivity finishes at once here; its result code and intent go back to the
        // settings activity, which shows a "Failed!" toast and leaves no user signed in.
        KickoffActivity kickoff = Robolectric.buildActivity(KickoffActivity.class, signIn).setup().get();
        assertTrue(kickoff.isFinishing());
        shadowOf(activity).receiveResult(signIn, shadowOf(kickoff).getResultCode(), shadowOf(kickoff).getResultIntent());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed!"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void aNamedUserIsShownAndSignsOutAfterConfirming() {
        // A named test user is signed in before the screen opens, so the account row shows the
        // user's name as its title and the address as its summary.
        FirebaseAuth.getInstance().signInNamedUserForTest("uid-anna", "Anna", "anna@example.com");
        open();
        assertEquals("Anna", row("app_pref_account").getTitle().toString());
        assertEquals("anna@example.com", row("app_pref_account").getSummary().toString());

        // With a user signed in, the row asks for confirmation first; the positive button signs
        // the user out and sets the title back to the select-account text.
        row("app_pref_account").performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(activity.getString(R.string.select_google_account), row("app_pref_account").getTitle().toString());
    }

    @Test
    public void theDisableAdsRowFollowsTheStoredFlag() {
        open();
        // The row reads the flag when the screen is built, so open() is called again after the
        // flag is set.
        assertTrue(row("app_pref_disable_ads").isEnabled());
        prefs().setStatusAds(true);
        open();
        assertFalse(row("app_pref_disable_ads").isEnabled());
    }
}
