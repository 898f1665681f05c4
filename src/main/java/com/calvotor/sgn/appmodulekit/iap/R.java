package com.calvotor.sgn.appmodulekit.iap;

public final class R {
	private R() {}

	public static final class string {
		public static final int app_name = 0x7f0c0053;

		private string() {}
	}
}
