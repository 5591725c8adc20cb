/*
 * Stand-in for the ad SDK (see README): the callback contract of a rewarded video ad. An int error
 * code, a reward item, and six events with no arguments.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
	void onRewardedVideoAdFailedToLoad(int errorCode);

	void onRewarded(RewardItem rewardItem);

	void onRewardedVideoCompleted();

	void onRewardedVideoAdLoaded();

	void onRewardedVideoAdOpened();

	void onRewardedVideoStarted();

	void onRewardedVideoAdClosed();

	void onRewardedVideoAdLeftApplication();
}
