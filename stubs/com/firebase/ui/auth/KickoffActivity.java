/*
 * Stand-in for FirebaseUI Auth's sign-in screen: with no sign-in service here it finishes at once
 * with RESULT_CANCELED and an IdpResponse that holds the error.
 */
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;

public class KickoffActivity extends Activity {
    static final String EXTRA_PROVIDERS = "extra_providers";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, IdpResponse.toIntent("No sign-in service for " + getIntent().getStringArrayListExtra(EXTRA_PROVIDERS)));
        finish();
    }
}
