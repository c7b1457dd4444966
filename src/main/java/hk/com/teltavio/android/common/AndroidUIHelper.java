/*
 * Answers whether the current screen counts as a tablet from a Configuration's size bits, through
 * a lazily created shared instance.
 */
package hk.com.teltavio.android.common;

import android.content.res.Configuration;

public class AndroidUIHelper {

	private static AndroidUIHelper uiHelper = null;

	public static AndroidUIHelper getInstance() {
		// Check and creation both run under the class lock, so two first callers still get the
		// same instance.
		synchronized (AndroidUIHelper.class) {
			if (uiHelper == null) {
				uiHelper = new AndroidUIHelper();
			}
		}

		return uiHelper;
	}

	/**
	 * A large or extra-large screen layout counts as a tablet.
	 */
	public boolean isTabletDevice(Configuration configuration) {
		// The mask keeps only the size category packed into screenLayout; undefined, small and
		// normal sizes fall below large and give false.
		int screenSize = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
