/*
 * Stand-in for the ad SDK (see README): a rewarded video ad that reaches no network, so no ad is
 * ever loaded or shown.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	/** AdRequest.ERROR_CODE_NO_FILL of the real SDK. */
	private static final int ERROR_CODE_NO_FILL = 3;

	private RewardedVideoAdListener listener;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	/** There is no ad to fetch: the listener hears at once that the load failed. */
	public void loadAd(String adUnitId, AdRequest request) {
		if (listener != null) {
			listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
		}
	}

	/** Whether an ad is loaded and ready to show: never. */
	public boolean isLoaded() {
		return false;
	}

	/** Shows the loaded ad; there is none. */
	public void show() {
	}

	/** The activity pauses. */
	public void pause(Context context) {
	}

	/** The activity resumes. */
	public void resume(Context context) {
	}

	/** The activity is destroyed: its listener is let go. */
	public void destroy(Context context) {
		listener = null;
	}
}
