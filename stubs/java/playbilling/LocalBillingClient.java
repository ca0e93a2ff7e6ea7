// Stand-in for Google Play Billing (com.android.billingclient:billing), whose client cannot reach a
// Play Store here: every purchase is answered unpaid. Only a test's own call to setPurchased
// records a purchase; nothing in the app calls it.
package playbilling;

import java.util.HashSet;
import java.util.Set;

public final class LocalBillingClient {
    public interface PurchaseListener {
        void onPurchaseResult(String productId, boolean paid);
    }

    private static final Set<String> purchases = new HashSet<>();

    private LocalBillingClient() {
    }

    /** Answers at once: paid only for a product a test has set, otherwise unpaid. */
    public static void launchPurchase(String productId, PurchaseListener listener) {
        boolean paid;
        synchronized (purchases) {
            paid = purchases.contains(productId);
        }
        // The listener runs before launchPurchase returns, whereas Play Billing reports purchases
        // later through its PurchasesUpdatedListener.
        listener.onPurchaseResult(productId, paid);
    }

    /** Test hook: the next purchase of productId is answered paid. */
    public static void setPurchased(String productId) {
        synchronized (purchases) {
            purchases.add(productId);
        }
    }
}
