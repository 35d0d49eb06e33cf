/*
 * Billing stand-in (no billing library is served here, and there is no store): setup succeeds, the
 * inventory holds only what a test marked owned, and every purchase flow ends unpaid. Only a
 * test's own call to markOwnedForTest may mark a product owned; the key is never checked.
 */
package app.autocolor.core.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class BillingHelper {

    private static final Set<String> ownedForTest = new HashSet<>();

    private boolean setupDone;

    public BillingHelper(Activity activity, String publicKey) {
    }

    /**
     * For tests only: the inventory then holds this product.
     */
    public static void markOwnedForTest(String sku) {
        ownedForTest.add(sku);
    }

    public static void clearOwnedForTest() {
        ownedForTest.clear();
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnSetupFinishedListener listener) {
        setupDone = true;
        listener.onSetupFinished(new Result(true));
    }

    public void queryInventoryAsync(OnInventoryListener listener) {
        checkSetup();
        listener.onInventoryFinished(new Result(true), new Inventory(new HashSet<>(ownedForTest)));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String developerPayload) {
        checkSetup();
        listener.onPurchaseFinished(new Result(false), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        setupDone = false;
    }

    private void checkSetup() {
        if (!setupDone) {
            throw new IllegalStateException("Billing helper is not set up.");
        }
    }

    public static class Result {
        private final boolean success;

        Result(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }

        public boolean isFailure() {
            return !success;
        }
    }

    public static class Purchase {
        private final String sku;

        Purchase(String sku) {
            this.sku = sku;
        }

        public String getSku() {
            return sku;
        }
    }

    public static class Inventory {
        private final Set<String> owned;

        Inventory(Set<String> owned) {
            this.owned = owned;
        }

        public boolean hasPurchase(String sku) {
            return owned.contains(sku);
        }
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(Result result);
    }

    public interface OnInventoryListener {
        void onInventoryFinished(Result result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(Result result, Purchase purchase);
    }

    public interface OnConsumeListener {
        void onConsumeFinished(Purchase purchase, Result result);
    }
}
