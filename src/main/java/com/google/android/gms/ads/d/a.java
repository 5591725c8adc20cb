/*
 * Groups seven int constants with consecutive values in the nested class a_2; nothing in this code
 * reads them.
 */
package com.google.android.gms.ads.d;

public final class a {

	public static final class a_2 {
		public static final int s1 = 2131755101;
		public static final int s2 = 2131755102;
		public static final int s3 = 2131755103;
		public static final int s4 = 2131755104;
		public static final int s5 = 2131755105;
		public static final int s6 = 2131755106;
		public static final int s7 = 2131755107;
	}
}
