/*
 * Stand-in for Firebase Auth's AuthCredential (a plain stand-in with no sign-in service).
 */
package com.google.firebase.auth;

public abstract class AuthCredential {
}
