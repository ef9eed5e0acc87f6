/*
 * A payment adapter that starts billing on the activity current in ActivityBase.
 */
package billing;

import com.android.billingclient.api.BillingClient;

public class GooglePayAdapter extends PayAdapter {
    public static GooglePayAdapter instance;

    // Connects to billing and sends the owned purchases to the IAP channel.
    public void initActivity() {
        BillingClient client = new BillingClient(getActivity());
        // Nothing is sent when connect returns false.
        if (client.connect()) iAPDataChannel.send(client.queryPurchases());
    }
}
