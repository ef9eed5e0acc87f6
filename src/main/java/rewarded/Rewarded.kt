/*
 * A loaded ad, a reward callback and a holder for that callback.
 */
package rewarded

class LoadedAd

fun interface RewardListener {
    fun onUserEarnedReward()
}

class RewardedAdHolder(val listener: RewardListener)
