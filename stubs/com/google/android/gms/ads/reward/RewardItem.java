/*
 * Stand-in for the ad SDK (see README): the reward that a watched video would grant. No video is
 * ever shown here, so none is ever handed out.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
