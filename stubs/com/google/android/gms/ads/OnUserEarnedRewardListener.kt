// Stand-in for Google Mobile Ads' OnUserEarnedRewardListener: called when a rewarded ad pays out.
package com.google.android.gms.ads

import com.google.android.gms.ads.rewarded.RewardItem

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(item: RewardItem)
}
