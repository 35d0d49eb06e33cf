package app.catalog.mvp;

import c.d.b.a.l.e_2;

/**
 * Stateless handler that swallows every failure; share INSTANCE instead of constructing one.
 */
public final class NoOpErrorHandler implements e_2 {
    public static final NoOpErrorHandler INSTANCE = new NoOpErrorHandler();

    private NoOpErrorHandler() {
    }

    @Override
    public final void onFailure(Exception e) {
    }
}
