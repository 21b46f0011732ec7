package jp.co.rennetix.archives.slotokinawa;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
