// Stand-in for the market's in-app billing helper, which is not served here: setup works, the
// inventory holds no purchase and a purchase flow ends unpaid, as cancelled by the user (response
// 1). Only a test's call to setPaidForTest(true) makes a purchase flow end paid.
package b.core.billing.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.error.ErrorInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingHelper {

    private static boolean paidForTest = false;

    private final String marketName;
    private final Map<String, Purchase> owned = new HashMap<>();
    private boolean debugLogging = false;

    public BillingHelper(Context context, String publicKey, String bindAction, String marketPackage,
                         String marketName) {
        this.marketName = marketName;
    }

    /**
     * For tests only: purchase flows started after this call end paid (true) or unpaid (false).
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(SetupListener listener) {
        log("setup with " + marketName);
        listener.onSetupFinished(new ErrorInfo(0, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
                                    List<String> moreSubsSkus, InventoryListener listener)
            throws AsyncInProgressException {
        log("query inventory");
        listener.onQueryInventoryFinished(new ErrorInfo(0, "Inventory refresh successful."),
                new Inventory(new HashMap<>(owned)));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseListener listener, String payload)
            throws AsyncInProgressException {
        log("purchase flow for " + sku);
        if (!paidForTest) {
            listener.onPurchaseFinished(new ErrorInfo(1, "User canceled."), null);
            return;
        }
        Purchase purchase = new Purchase(sku, payload);
        owned.put(sku, purchase);
        listener.onPurchaseFinished(new ErrorInfo(0, "Success"), purchase);
    }

    public void consumeAsync(Purchase purchase, ConsumeListener listener)
            throws AsyncInProgressException {
        log("consume " + purchase);
        owned.remove(purchase.getSku());
        listener.onConsumeFinished(purchase, new ErrorInfo(0, "Successful consume."));
    }

    /**
     * No market activity is started here, so no result is ever this helper's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        log("disposed");
    }

    private void log(String message) {
        if (debugLogging) {
            Log.d("BillingHelper", message);
        }
    }

    /**
     * Never thrown here: every operation ends before its call returns.
     */
    public static class AsyncInProgressException extends Exception {
    }

    public interface SetupListener {
        void onSetupFinished(ErrorInfo result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(ErrorInfo result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(ErrorInfo result, Purchase purchase);
    }

    public interface ConsumeListener {
        void onConsumeFinished(Purchase purchase, ErrorInfo result);
    }
}
