// Stand-in for Google Mobile Ads' RewardItem: the reward a rewarded ad gives.
package com.google.android.gms.ads.rewarded

/**
 * Empty here, whereas the Google Mobile Ads RewardItem gives the reward's amount and type.
 */
interface RewardItem
