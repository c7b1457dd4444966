package hk.com.teltavio.common.android;

import android.content.Context;

/**
 * Reads the app's configuration values, kept as resources in res/values.
 */
public class AppConfig {

	private static AppConfig appConfig = null;

	public static AppConfig getInstance() {
		synchronized (AppConfig.class) {
			if (appConfig == null) {
				appConfig = new AppConfig();
			}
		}

		return appConfig;
	}

	/**
	 * The integer resource of that name in the app package, e.g. "PaymentType".
	 */
	public int getIntValue(Context context, String name) {
		int resId = context.getResources().getIdentifier(name, "integer", context.getPackageName());
		return context.getResources().getInteger(resId);
	}
}
