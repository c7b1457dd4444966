package hk.com.teltavio.common.android;

import java.util.Locale;

/**
 * Picks the app's language from the device locale: Chinese in traditional script (Taiwan, Hong
 * Kong, Macau or Hant), other Chinese, and English for every other locale.
 */
public class LocalizationHelper {
	public static final String TRADITIONAL_CHINESE = "zh-Hant";
	public static final String SIMPLIFIED_CHINESE = "zh-Hans";
	public static final String ENGLISH = "en";

	private static LocalizationHelper l10nHelper = null;

	public static LocalizationHelper getInstance() {
		synchronized (LocalizationHelper.class) {
			if (l10nHelper == null) {
				l10nHelper = new LocalizationHelper();
			}
		}

		return l10nHelper;
	}

	/**
	 * Read on each call, so a locale change shows the next time a screen asks.
	 */
	public String getPreferredLanguage() {
		Locale locale = Locale.getDefault();

		if (!"zh".equals(locale.getLanguage())) {
			return ENGLISH;
		}
		if ("Hant".equals(locale.getScript())
				|| "TW".equals(locale.getCountry())
				|| "HK".equals(locale.getCountry())
				|| "MO".equals(locale.getCountry())) {
			return TRADITIONAL_CHINESE;
		}
		return SIMPLIFIED_CHINESE;
	}
}
