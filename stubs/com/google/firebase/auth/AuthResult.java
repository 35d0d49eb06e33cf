/*
 * Stand-in for Firebase Auth's AuthResult (a plain stand-in with no sign-in service).
 */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
