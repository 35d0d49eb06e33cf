/*
 * Builds the settings screen from R.xml.settings_pref and wires each preference to an action.
 * onCreatePreferences stores the activity and reads the saved ads flag. It then picks the language
 * value and flag icon and installs listeners for theme, language, rating, sharing, mail and
 * account, and it fills the account row from the current FirebaseAuth user. Sign-in runs through
 * FirebaseUI with request code 17171 and returns in onActivityResult, which passes the user to
 * setUser. Sign-out asks for confirmation and then calls setUser(null). The disable-ads flag is
 * kept both in the field disable_ads and in default SharedPreferences under pref_disable_ads.
 */
package app.dialog;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import app.carcolor.LanguageHelper;
import lib.preference.FontSizePreferenceDialogFragment;
import ru.pridezo.autocolor.R;
import ru.ralvadex.libcontentfragment.Utilites.FontSizePreference;

public class SettingsFragment extends PreferenceFragmentCompat {

    public static final String DIALOG_FRAGMENT_TAG = "CustomPreference";

    public Activity mActivity;
    public Context mContext;

    public FirebaseUser user;
    public Preference app_pref_account;
    public Preference disableAds;
    public boolean disable_ads;

    /**
     * Opens the store page with the market scheme first and falls back to the web URL when no
     * installed app can handle that scheme.
     */
    private void review() {
        final String appPackageName = mActivity.getPackageName();
        try {
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (android.content.ActivityNotFoundException anfe) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Sends through any app that accepts message/rfc822, chosen in a system chooser. The subject
     * is always the app title, and when nothing can be started a long Toast shows the exception
     * message.
     */
    private void sendEmailExtra(String[] email, String content){
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_EMAIL, email);
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_title));
            i.putExtra(Intent.EXTRA_TEXT, content);
            i.setType("message/rfc822");
            startActivity(Intent.createChooser(i, getString(R.string.select_apps)));
        }
        catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(mActivity, "Error\n\n" + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Shared listener. The new value's string form becomes the summary. For a ListPreference,
     * findIndexOfValue gives an index into getEntries(), and a negative index gives a null summary. It always returns true, so
     * every change is accepted.
     */
    public static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener(){
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // value must be non-null, because calling toString on null throws.
            String stringValue = value.toString();
            CharSequence summary = stringValue;

            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                // Example: if ru is the second entry value, findIndexOfValue returns 1 and the
                // summary becomes the second entry label.
                summary = prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null;
            }

            preference.setSummary(summary);
            return true;
        }
    };

    /**
     * After installing the shared listener it calls the listener once with the stored value, so
     * the summary is correct before the user changes anything.
     */
    public static void bindPreferenceSummaryToValue(Preference preference) {
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
    }

    /**
     * Asks the Play review library for a ReviewInfo and launches the flow with it. The flow's
     * outcome is not reported back, and a failed request only shows a long Toast.
     */
    private void inAppReview(){
        // Initialize
        ReviewManager manager = ReviewManagerFactory.create(mActivity);
        // Request
        Task<ReviewInfo> request = manager.requestReviewFlow();
        OnCompleteListener<ReviewInfo> onComplete = task -> {
            if (task.isSuccessful()){
                ReviewInfo reviewInfo = task.getResult();
                // Launch
                manager.launchReviewFlow(mActivity, reviewInfo).addOnCompleteListener(flowTask -> {
                    // Nothing to do when the flow finishes.
                });
            }
            else {
                // There was some problem, continue regardless of the result.
                Toast.makeText(mActivity, "There was some problem, continue regardless of the result!", Toast.LENGTH_LONG).show();
            }
        };
        request.addOnCompleteListener(onComplete);
    }

    /**
     * Blocks until Glide delivers the photo sized 200 by 200, with both the source and the
     * transformed image cached on disk. Glide's get must not run on the main thread, so setUser
     * calls this from a worker thread.
     */
    private Drawable getProfileDrawable(Uri photoUrl) throws ExecutionException, InterruptedException {
        RequestBuilder<Drawable> requestBuilder = Glide.with(mActivity).load(photoUrl);
        requestBuilder = requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        return requestBuilder.submit(200, 200).get();
    }

    /**
     * Fills the account row. An anonymous user gets a placeholder title and a sign-in prompt, a
     * signed-in user shows a name and email, and null resets the row to the prompt and the default
     * icon. The field is updated last, so the row's click listener sees the new state on the next
     * tap.
     */
    public void setUser(FirebaseUser new_user) {
        if (new_user != null) {
            if (new_user.isAnonymous()) {
                app_pref_account.setTitle(getString(R.string.anonymous));
                app_pref_account.setSummary(getString(R.string.select_google_account));
            } else {
                app_pref_account.setTitle(new_user.getDisplayName());
                app_pref_account.setSummary(new_user.getEmail());
            }

            Uri uri = new_user.getPhotoUrl();

            if (uri != null) {
                // The Handler binds to the calling thread's Looper, so the icon update posted
                // below runs back on that thread, while the blocking download runs on a new
                // thread.
                Handler handler = new Handler();
                new Thread(() -> {
                    Drawable photo = null;
                    try {
                        photo = getProfileDrawable(uri);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // When loading fails, photo stays null and the posted call removes the row's
                    // icon.
                    final Drawable finalPhoto = photo;
                    handler.post(() -> app_pref_account.setIcon(finalPhoto));
                }).start();
            }
        } else {

            app_pref_account.setTitle(app_pref_account.getContext().getString(R.string.select_google_account));
            app_pref_account.setSummary("");
            app_pref_account.setIcon(R.drawable.ic_account_circle);
        }
        user = new_user;
    }

    /**
     * Does nothing for a null credential. Only a failed sign-in is reported, as a short Toast, and
     * the listener is tied to mActivity, so it is dropped when the activity stops.
     */
    private void firebaseAuthWithGoogle(AuthCredential credential) {

        if (credential == null)
            return;

        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(mActivity, task -> {
            if (!task.isSuccessful()) {
                Toast.makeText(mActivity, "AuthWithGoogle failed.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the OK button signs out through AuthUI, and the row is reset through setUser(null) once
     * sign-out completes. Cancel just closes the dialog.
     */
    private void signOut() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.signout)
                .setMessage(R.string.do_you_really_want_to_sign_out)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    AuthUI.getInstance()
                            .signOut(mActivity)
                            .addOnCompleteListener(task -> setUser(null));
                    dialog.dismiss();
                });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Offers Google as the only provider. The result comes back to onActivityResult under the same
     * request code, 17171.
     */
    private void signIn() {
        startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder()
                .setAvailableProviders(Arrays.asList(new AuthUI.IdpConfig.GoogleBuilder().build()))
                .build(), 17171);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The credential goes to firebaseAuthWithGoogle before resultCode is checked; a null
        // credential is ignored there. On RESULT_OK the greeting appears only for a new user. Any
        // other result shows the response's error.
        if (requestCode == 17171) {
            IdpResponse response = IdpResponse.fromResultIntent(data);

            AuthCredential c = response.getCredentialForLinking();
            firebaseAuthWithGoogle(c);

            if (resultCode == Activity.RESULT_OK) {

                // This local variable hides the field, and setUser below is what updates the
                // field.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                if (response.isNewUser()) {
                    Toast.makeText(mActivity, "Hi, " + user.getDisplayName(), Toast.LENGTH_LONG).show();
                }
                setUser(user);
            } else {
                Toast.makeText(mActivity, "Failed!\n" + response.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The preferences must be inflated before any of the findPreference calls below.
        addPreferencesFromResource(R.xml.settings_pref);

        mActivity = getActivity();
        mContext = mActivity.getApplicationContext();

        // disable_ads is read here, and the call to setSaveDisableAdsState at the end writes it
        // back and sets the row's enabled state.
        getSaveDisableAdsState();

        // The cast requires app_pref_language_list to be declared as a ListPreference in the XML.
        ListPreference preferences = (ListPreference) findPreference("app_pref_language_list");

        String language = preferences.getValue();
        // The stored language is replaced only when it differs from the device language and that is "ru". Any value
        // other than "ru" gets the United Kingdom flag.
        if (!LanguageHelper.getDeviceLanguage().equals(language)){
            if (LanguageHelper.getDeviceLanguage().equals("ru")) {
                language = LanguageHelper.getDeviceLanguage();
                preferences.setValue(language);
            }
        }

        int id = R.drawable.unitedkingdom;
        switch (language){
            case "ru" : id = R.drawable.russia; break;
        }
        preferences.setIcon(id);

        // Sets the language summary once from the stored value.
        bindPreferenceSummaryToValue(findPreference("app_pref_language_list"));

        Preference pref = findPreference("pref_theme");
        pref.setOnPreferenceChangeListener((preference, newValue) -> {
            // pref_theme holds a boolean: true selects AppTheme and false selects AppDarkTheme.
            // recreate is needed because setTheme only affects views inflated after it is called.
            if ((boolean) newValue) mActivity.setTheme(R.style.AppTheme);
            else mActivity.setTheme(R.style.AppDarkTheme);
            mActivity.recreate();
            return true;
        });

        // This replaces the summary listener installed just above on the same preference. The
        // activity is recreated only when the value differs from the app's language, so choosing the current
        // language again causes no restart.
        preferences.setOnPreferenceChangeListener((preference, newValue) -> {
            if (!LanguageHelper.getAppLanguage(getActivity()).equals(newValue)) {
                LanguageHelper.setAppLanguage(mActivity, (String) newValue);
                mActivity.recreate();
            }

            return true;
        });

        findPreference("app_pref_rate_google_play").setOnPreferenceClickListener(preference -> {
            inAppReview();
            return true;
        });

        // Shares the store link as the message body through the mail chooser, with one empty
        // recipient.
        findPreference("app_pref_share").setOnPreferenceClickListener(preference -> {
            String appPackageName = mActivity.getPackageName();
            sendEmailExtra(new String[]{""}, "https://play.google.com/store/apps/details?id=" + appPackageName);
            return true;
        });

        // Opens a mail to the fixed support address with an empty body.
        findPreference("app_pref_send_mail").setOnPreferenceClickListener(preference -> {
            sendEmailExtra(new String[]{"developer@mail.example"}, "");
            return true;
        });

        // Reads the signed-in user, if any, before the account row is found and filled.
        user = FirebaseAuth.getInstance().getCurrentUser();

        app_pref_account = findPreference("app_pref_account");

        setUser(user);

        // A user who is signed in and not anonymous is offered sign-out. A null or anonymous user
        // is sent to sign-in.
        app_pref_account.setOnPreferenceClickListener(preference -> {
            if (user != null && !user.isAnonymous()) {
                signOut();
            } else {
                signIn();
            }
            return true;
        });

        disableAds = findPreference("app_pref_disable_ads");
        // Writes the loaded flag back unchanged, so a stored true keeps the row disabled.
        setSaveDisableAdsState(disable_ads);
    }

    /**
     * true disables the row. The value is written synchronously with commit to pref_disable_ads
     * and copied into disable_ads, so the stored value and the field stay in step.
     */
    public void setSaveDisableAdsState(boolean ads_check) {
        // Toggle the preference's enabled state and refresh it
        boolean enabled = !ads_check;
        disableAds.setEnabled(enabled);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor ed = pref.edit();
        ed.putBoolean("pref_disable_ads", ads_check);
        ed.commit();
        disable_ads = ads_check;
    }

    public void getSaveDisableAdsState() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to false when nothing has been stored yet.
        disable_ads = pref.getBoolean("pref_disable_ads", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // A dialog already showing under this tag blocks a second one, for example on a fast
        // double tap.
        if (getParentFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG) != null) {
            return;
        }
        // If it is one of our custom Preferences, show its dialog
        if (preference instanceof FontSizePreference) {
            FontSizePreferenceDialogFragment dialogFragment =
                    new FontSizePreferenceDialogFragment((FontSizePreference) preference);
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getParentFragmentManager(), DIALOG_FRAGMENT_TAG);
        }
        // Could not be handled here. Pass up to super.
        else {
            // Any other dialog-backed preference falls back to the library's own dialog.
            super.onDisplayPreferenceDialog(preference);
        }
    }

}
