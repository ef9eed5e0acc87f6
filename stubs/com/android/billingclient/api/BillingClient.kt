// Stand-in for the Google Play Billing client: it connects at once and owns no purchases, so
// nothing is paid.
package com.android.billingclient.api

import android.content.Context

class BillingClient(val context: Context) {
    fun connect() = true

    fun queryPurchases(): List<String> = emptyList()
}
