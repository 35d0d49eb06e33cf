/*
 * Stand-in for Firebase Auth's FirebaseUser (a plain stand-in with no sign-in service).
 */
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String uid;
    private final String displayName;
    private final String email;
    private final boolean anonymous;

    FirebaseUser(String uid, String displayName, String email, boolean anonymous) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.anonymous = anonymous;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Always null here, unlike Firebase, which returns the account's photo when set.
     */
    public Uri getPhotoUrl() {
        return null;
    }
}
