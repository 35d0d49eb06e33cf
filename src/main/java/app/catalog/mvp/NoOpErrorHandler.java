/*
 * Shared singleton failure listener for Play services tasks that ignores every failure it
 * receives.
 */
package app.catalog.mvp;

import com.google.android.gms.tasks.OnFailureListener;

public final class NoOpErrorHandler implements OnFailureListener {
    public static final NoOpErrorHandler INSTANCE = new NoOpErrorHandler();

    private NoOpErrorHandler() {
    }

    @Override
    public final void onFailure(Exception e) {
    }
}
