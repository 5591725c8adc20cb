/*
 * Callback contract: an int error code, an a reward item, and six events with no arguments.
 */
package com.google.android.gms.ads.reward;

public interface c {
	void a(int errorCode);

	void a(a rewardItem);

	void e();

	void s_();

	void t_();

	void u_();

	void v_();

	void w_();
}
