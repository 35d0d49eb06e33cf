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

import b.z.t;

import c.b.a.o.i.b_2;
import c.b.a.p.j;
import c.c.a.a.o;
import c.d.b.a.g.a.tg2;
import c.d.b.c.a.g.c_2;
import c.d.b.c.a.i.a_2;
import c.d.b.c.a.i.n;
import c.d.b.c.a.i.r;

import com.firebase.ui.auth.KickoffActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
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

import lib.preference.FontSizePreferenceDialogFragment;
import ru.pridezo.autocolor.R;
import ru.ralvadex.libcontentfragment.Utilites.FontSizePreference;

/**
 * Settings screen covering language, theme, rating, sharing, feedback mail, the Google account row
 * and the ad-disable flag, all wired up in onCreatePreferences.
 */
public class SettingsFragment extends b.u.f_2 {

    public static final String DIALOG_FRAGMENT_TAG = "CustomPreference";

    public Activity mActivity;
    public Context mContext;

    public FirebaseUser user;
    public Preference app_pref_account;
    public Preference disableAds;
    public boolean disable_ads;

    /**
     * Tries the market scheme first; if no installed app handles it, ActivityNotFoundException
     * sends the same package id to the web store page instead.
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
     * The message/rfc822 type asks for mail-capable apps, and the chooser lets the user pick one.
     * If no activity can take the intent, a long toast shows the exception text rather than
     * crashing.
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
     * Shared listener. The new value's string form becomes the summary. For a ListPreference, Z
     * gives an index into W, and a negative index gives a null summary. It always returns true, so
     * every change is accepted.
     */
    public static Preference.d_2 sBindPreferenceSummaryToValueListener = new Preference.d_2(){
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();
            CharSequence summary = stringValue;

            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int prefIndex = listPreference.Z(stringValue);
                summary = prefIndex >= 0 ? listPreference.W[prefIndex] : null;
            }

            preference.V(summary);
            return true;
        }
    };

    /**
     * Installs the shared listener, then runs it once with the stored string, or "" when nothing
     * is stored, so the summary is filled before any change.
     */
    public static void bindPreferenceSummaryToValue(Preference preference) {
        preference.g = sBindPreferenceSummaryToValueListener;
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.c_5).getString(preference.o_2, ""));
    }

    /**
     * Builds the review manager on the application context when there is one, otherwise on the
     * activity. On success the review flow launches on mActivity; on failure only a toast appears,
     * and the screen carries on either way.
     */
    private void inAppReview(){
        Context activity = mActivity;
        PlayCoreDialogWrapperActivity.a(activity);
        Context applicationContext = activity.getApplicationContext();
        Context context = applicationContext != null ? applicationContext : activity;
        // Initialize
        c_2 manager = new c_2(new c.d.b.c.a.g.g(context));
        c.d.b.c.a.g.g reviewService = manager.a;
        c.d.b.c.a.g.g.c.b(4, "requestInAppReview (%s)", new Object[]{reviewService.b});
        // Request
        n taskSource = new n<>();
        reviewService.a.a(new c.d.b.c.a.g.e_2(reviewService, taskSource, taskSource));
        r request = taskSource.a;
        a_2 onComplete = task -> {
            if (task.g()){
                ReviewInfo reviewInfo = (ReviewInfo) task.f();
                // Launch
                manager.a(mActivity, reviewInfo).b(flowTask -> {
                    // Nothing to do when the flow finishes.
                });
            }
            else {
                // There was some problem, continue regardless of the result.
                Toast.makeText(mActivity, "There was some problem, continue regardless of the result!", Toast.LENGTH_LONG).show();
            }
        };
        Executor executor = c.d.b.c.a.i.e_2.a;
        request.b.a(new c.d.b.c.a.i.g<>(executor, onComplete));
        request.e();
    }

    /**
     * Blocks until the image arrives, so it must not run on the main thread; setUser calls it from
     * a worker thread. The image is requested at 200 by 200.
     */
    private Drawable getProfileDrawable(Uri photoUrl) throws ExecutionException, InterruptedException {
        c.b.a.e_2 requestBuilder = j.g.a(mActivity).d(photoUrl);
        requestBuilder.s = b_2.ALL;
        return (Drawable) ((c.b.a.s.d_2) requestBuilder.d(200, 200)).get();
    }

    /**
     * Anonymous users get a placeholder title and a prompt to pick a Google account. Named users
     * get their display name and email. Null resets the row to the sign-in prompt and the default
     * icon. The user field is assigned last, after the row is updated.
     */
    public void setUser(FirebaseUser new_user) {
        if (new_user != null) {
            if (new_user.isAnonymous()) {
                app_pref_account.W(getString(R.string.anonymous));
                app_pref_account.V(getString(R.string.select_google_account));
            } else {
                app_pref_account.W(new_user.getDisplayName());
                app_pref_account.V(new_user.getEmail());
            }

            Uri uri = new_user.getPhotoUrl();

            if (uri != null) {
                // new Handler() binds to the calling thread's looper, so the icon update posted
                // from the worker runs on that thread. If loading fails, photo stays null and the
                // null is still posted.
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
                    final Drawable finalPhoto = photo;
                    handler.post(() -> app_pref_account.T(finalPhoto));
                }).start();
            }
        } else {

            app_pref_account.W(app_pref_account.c_5.getString(R.string.select_google_account));
            app_pref_account.V("");
            app_pref_account.S(R.drawable.ic_account_circle);
        }
        user = new_user;
    }

    private void firebaseAuthWithGoogle(AuthCredential credential) {

        // A null credential returns without touching FirebaseAuth. A failed sign-in only shows a
        // short toast.
        if (credential == null)
            return;

        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(mActivity, task -> {
            if (!task.isSuccessful()) {
                Toast.makeText(mActivity, "AuthWithGoogle failed.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Acts only after confirmation. The row is reset by setUser(null) when the task started on OK
     * completes, not at the moment OK is tapped.
     */
    private void signOut() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.signout)
                .setMessage(R.string.do_you_really_want_to_sign_out)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    c.c.a.a.c_2.b()
                            .d(mActivity)
                            .addOnCompleteListener(task -> setUser(null));
                    dialog.dismiss();
                });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Builds a single Google provider config and starts the sign-in activity with request code
     * 17171, which onActivityResult must match.
     */
    private void signIn() {

        c.c.a.a.c_2 authUI = c.c.a.a.c_2.b();
        List<c.c.a.a.c_2.c_3> providers = new ArrayList<>();
        int themeId = c.c.a.a.c_2.a();
        c.c.a.a.c_2.c_3[] idpConfigs = new c.c.a.a.c_2.c_3[1];
        c.c.a.a.c_2.c_3.b_2 googleBuilder = new c.c.a.a.c_2.c_3.c_4();

        // Google sign-in options with the default web client id, unless options were already set
        if (!googleBuilder.a.containsKey("extra_google_sign_in_options")) {
            List scopeNames = Collections.emptyList();
            GoogleSignInOptions defaultOptions = GoogleSignInOptions.r;
            new HashSet<>();
            new HashMap<>();
            t.q(defaultOptions);
            HashSet scopes = new HashSet<>(defaultOptions.d);
            boolean serverAuthCodeRequested = defaultOptions.g;
            boolean forceCodeForRefreshToken = defaultOptions.h;
            boolean idTokenRequested = defaultOptions.f;
            String serverClientId = defaultOptions.i;
            Account account = defaultOptions.e;
            String hostedDomain = defaultOptions.j;
            Map<Integer, c.d.b.a.b.a.f.d.a_2> extensions = GoogleSignInOptions.k0(defaultOptions.k);
            String logSessionId = defaultOptions.l;
            for (String scopeName : (List<String>) scopeNames) {
                Scope scope = new Scope(scopeName);
                Scope[] extraScopes = new Scope[0];
                scopes.add(scope);
                scopes.addAll(Arrays.asList(extraScopes));
            }
            if (scopes.contains(GoogleSignInOptions.q) && scopes.contains(GoogleSignInOptions.p)) {
                scopes.remove(GoogleSignInOptions.p);
            }
            if (idTokenRequested && (account == null || !scopes.isEmpty())) {
                scopes.add(GoogleSignInOptions.o);
            }
            GoogleSignInOptions signInOptions = new GoogleSignInOptions(3, new ArrayList<>(scopes), account,
                    idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId,
                    hostedDomain, extensions, logSessionId);

            Bundle params = googleBuilder.a;
            String[] optionKeys = {"extra_google_sign_in_options"};
            for (int index = 0; index < 1; index++) {
                if (params.containsKey(optionKeys[index])) {
                    throw new IllegalStateException("Cannot overwrite previously set sign-in options.");
                }
            }

            new HashSet<>();
            new HashMap<>();
            t.q(signInOptions);
            HashSet googleScopes = new HashSet<>(signInOptions.d);
            boolean googleServerAuthCodeRequested = signInOptions.g;
            boolean googleForceCodeForRefreshToken = signInOptions.h;
            String googleServerClientId = signInOptions.i;
            Account googleAccount = signInOptions.e;
            String googleHostedDomain = signInOptions.j;
            Map<Integer, c.d.b.a.b.a.f.d.a_2> googleExtensions = GoogleSignInOptions.k0(signInOptions.k);
            String googleLogSessionId = signInOptions.l;
            googleScopes.add(GoogleSignInOptions.n);
            // A server client id already set in the options must equal the web client id from
            // resources; a different non-null id fails the check with the given message.
            String webClientId = c.c.a.a.c_2.g.getString(o.default_web_client_id);
            t.n(webClientId);
            t.g(googleServerClientId == null || googleServerClientId.equals(webClientId),
                    "two different server client ids provided");
            Bundle googleParams = googleBuilder.a;
            if (googleScopes.contains(GoogleSignInOptions.q) && googleScopes.contains(GoogleSignInOptions.p)) {
                googleScopes.remove(GoogleSignInOptions.p);
            }
            if (googleAccount == null || !googleScopes.isEmpty()) {
                googleScopes.add(GoogleSignInOptions.o);
            }
            // The stored options always pass true for the ID token and use webClientId as the
            // server client id, whatever the default options held.
            googleParams.putParcelable("extra_google_sign_in_options",
                    new GoogleSignInOptions(3, new ArrayList<>(googleScopes), googleAccount, true,
                            googleServerAuthCodeRequested, googleForceCodeForRefreshToken, webClientId,
                            googleHostedDomain, googleExtensions, googleLogSessionId));
        }
        idpConfigs[0] = new c.c.a.a.c_2.c_3(googleBuilder.b, googleBuilder.a, null);

        List idpConfigList = Arrays.asList(idpConfigs);
        t.s(idpConfigList, "idpConfigs cannot be null");
        if (idpConfigList.size() == 1 && ((c.c.a.a.c_2.c_3) idpConfigList.get(0)).c_5.equals("anonymous")) {
            throw new IllegalStateException(
                    "Sign in as guest cannot be the only sign in method. "
                            + "In this case, sign the user in anonymously your self; no UI is needed.");
        }
        providers.clear();
        // Duplicates are detected with contains, so equality of c_3 decides what counts as the
        // same provider; a repeat throws IllegalArgumentException.
        for (c.c.a.a.c_2.c_3 idpConfig : (List<c.c.a.a.c_2.c_3>) idpConfigList) {
            if (providers.contains(idpConfig)) {
                throw new IllegalArgumentException(
                        "Each provider can only be set once. " + idpConfig.c_5 + " was set twice.");
            }
            providers.add(idpConfig);
        }

        // Without providers, fall back to the email provider.
        if (providers.isEmpty()) {
            Bundle params = new Bundle();
            // The fallback throws unless "password" appears in c_5 or d.
            if (!c.c.a.a.c_2.c_5.contains("password")
                    && !c.c.a.a.c_2.d.contains("password")) {

                throw new IllegalArgumentException("Unknown provider: password");
            }
            providers.add(new c.c.a.a.c_2.c_3("password", params, null));
        }

        c.c.a.a.r.a.b_2 mSignInConfig = new c.c.a.a.r.a.b_2(authUI.a.getName(),
                providers, themeId, -1, null, null,
                true, true, false,
                false, null, null);

        startActivityForResult(KickoffActivity.s(authUI.a.getApplicationContext(), mSignInConfig), 17171);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The credential goes to firebaseAuthWithGoogle before resultCode is checked; a null
        // credential is ignored there. On RESULT_OK the greeting appears only when response.g is
        // set. Any other result shows response.h.
        if (requestCode == 17171) {
            c.c.a.a.g response = c.c.a.a.g.b(data);

            AuthCredential c = response.d;
            firebaseAuthWithGoogle(c);

            if (resultCode == Activity.RESULT_OK) {

                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                if (response.g) {
                    Toast.makeText(mActivity, "Hi, " + user.getDisplayName(), Toast.LENGTH_LONG).show();
                }
                setUser(user);
            } else {
                Toast.makeText(mActivity, "Failed!\n" + response.h, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_pref);

        // mActivity must be set first, since everything below uses it.
        mActivity = getActivity();
        mContext = mActivity.getApplicationContext();

        getSaveDisableAdsState();

        ListPreference preferences = (ListPreference) findPreference("app_pref_language_list");

        String string = preferences.Y;
        // The stored language is replaced only when it differs from w0 and w0 is "ru". Any value
        // other than "ru" gets the United Kingdom flag.
        if (!tg2.w0().equals(string)){
            if (tg2.w0().equals("ru")) {
                string = tg2.w0();
                preferences.b0(string);
            }
        }

        int id = R.drawable.unitedkingdom;
        switch (string){
            case "ru" : id = R.drawable.russia; break;
        }
        preferences.S(id);

        // Bound after the possible change above, so the summary shows the value that was just
        // written.
        bindPreferenceSummaryToValue(findPreference("app_pref_language_list"));

        Preference pref = findPreference("pref_theme");
        // newValue must be a Boolean or the cast throws. true selects AppTheme, false selects
        // AppDarkTheme, and recreate() applies the choice.
        pref.g = (preference, newValue) -> {
            if ((boolean) newValue) mActivity.setTheme(R.style.AppTheme);
            else mActivity.setTheme(R.style.AppDarkTheme);
            mActivity.recreate();
            return true;
        };

        // This replaces the summary listener installed just above on the same preference. The
        // activity is recreated only when the value differs from x0, so choosing the current
        // language again causes no restart.
        preferences.g = (preference, newValue) -> {
            if (!tg2.x0(getActivity()).equals(newValue)) {
                tg2.V0(mActivity, (String) newValue);
                mActivity.recreate();
            }

            return true;
        };

        findPreference("app_pref_rate_google_play").h = preference -> {
            inAppReview();
            return true;
        };

        findPreference("app_pref_share").h = preference -> {
            String appPackageName = mActivity.getPackageName();
            // Sharing reuses the mail intent with a single empty recipient and the store link as
            // the body.
            sendEmailExtra(new String[]{""}, "https://play.google.com/store/apps/details?id=" + appPackageName);
            return true;
        };

        findPreference("app_pref_send_mail").h = preference -> {
            sendEmailExtra(new String[]{"developer@mail.example"}, "");
            return true;
        };

        // app_pref_account must be assigned before setUser, which dereferences it.
        user = FirebaseAuth.getInstance().getCurrentUser();

        app_pref_account = findPreference("app_pref_account");

        setUser(user);

        // Reads the user field at click time. Only a named user is offered sign-out; an anonymous
        // user or no user goes to sign-in.
        app_pref_account.h = preference -> {
            if (user != null && !user.isAnonymous()) {
                signOut();
            } else {
                signIn();
            }
            return true;
        };

        // setSaveDisableAdsState dereferences disableAds, so it must not be called before this
        // line runs.
        disableAds = findPreference("app_pref_disable_ads");
    }

    public void setSaveDisableAdsState(boolean ads_check) {
        // Toggle the preference's enabled state and refresh it
        boolean enabled = !ads_check;
        // The row is enabled only when ads are not disabled, and it is refreshed only when that
        // state actually changes.
        if (disableAds.s_2 != enabled) {
            disableAds.s_2 = enabled;
            disableAds.A(disableAds.X());
            disableAds.z();
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor ed = pref.edit();
        ed.putBoolean("pref_disable_ads", ads_check);
        // commit() writes synchronously on the calling thread.
        ed.commit();
        disable_ads = false;
    }

    public void getSaveDisableAdsState() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // false when the flag has never been saved.
        disable_ads = pref.getBoolean("pref_disable_ads", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // A dialog already shown under the tag blocks a second one, for example from a double tap.
        if (getParentFragmentManager().I(DIALOG_FRAGMENT_TAG) != null) {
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
            super.onDisplayPreferenceDialog(preference);
        }
    }

}
