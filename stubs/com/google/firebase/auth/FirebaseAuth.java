/*
 * Stand-in for Firebase Auth (not served by any registry here): a plain stand-in with no sign-in
 * service. Nobody is signed in at start; anonymous sign-in gives a local anonymous user; a
 * credential from a provider cannot be checked here and fails.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        currentUser = new FirebaseUser(UUID.randomUUID().toString(), null, null, true);
        FirebaseUser user = currentUser;
        return Tasks.forResult(() -> user);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(new IllegalStateException("No sign-in service is reachable"));
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * For tests only: signs in a named user, as a provider's sign-in would.
     */
    public void signInNamedUserForTest(String uid, String displayName, String email) {
        currentUser = new FirebaseUser(uid, displayName, email, false);
    }
}
