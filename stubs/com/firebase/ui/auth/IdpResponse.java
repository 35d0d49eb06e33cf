/*
 * Stand-in for FirebaseUI Auth's IdpResponse (a plain stand-in with no sign-in service): the
 * result of the sign-in screen.
 */
package com.firebase.ui.auth;

import android.content.Intent;

import com.google.firebase.auth.AuthCredential;

public class IdpResponse {
    private static final String EXTRA_ERROR = "extra_idp_response_error";

    private final Exception error;

    private IdpResponse(Exception error) {
        this.error = error;
    }

    static Intent toIntent(String error) {
        return new Intent().putExtra(EXTRA_ERROR, error);
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null || !resultIntent.hasExtra(EXTRA_ERROR)) {
            return null;
        }
        return new IdpResponse(new Exception(resultIntent.getStringExtra(EXTRA_ERROR)));
    }

    public boolean isNewUser() {
        return false;
    }

    public Exception getError() {
        return error;
    }

    /**
     * No provider signs in here, so no response carries a credential.
     */
    public AuthCredential getCredentialForLinking() {
        return null;
    }
}
