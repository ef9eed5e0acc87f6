/*
 * Base of the payment adapters; iAPDataChannel carries the purchase data they send.
 */
package billing;

import app.analytics.SdkAdapter;
import datachannel.DataChannel;

public class PayAdapter extends SdkAdapter {
    public DataChannel iAPDataChannel;
}
