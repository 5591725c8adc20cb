/*
 * Stand-in for the play-services checks (see README) that e.java calls.
 */
package com.google.android.gms.common.internal;

public final class p {
	/** Throws IllegalStateException with the message when the state is false. */
	public static void a(boolean state, Object errorMessage) {
		if (!state) {
			throw new IllegalStateException(String.valueOf(errorMessage));
		}
	}

	/** Throws NullPointerException with the message when the reference is null, else returns it. */
	public static <T> T a(T reference, Object errorMessage) {
		if (reference == null) {
			throw new NullPointerException(String.valueOf(errorMessage));
		}
		return reference;
	}
}
