/*
 * Builds a single space-separated line describing the current Configuration: locale language and
 * country, mobile country and network codes, font scale, density when available, and screen size
 * in dp. The Context overload only fetches the Configuration from resources and delegates.
 */
package aljx.android.util.info;

import aljx.android.util.OsVersionHelper;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class ConfigurationHelper {

	private static final String COUNTRY = "country:";

	private static final String LANGUAGE = "language:";

	private static final String MCC = "mcc:";

	private static final String MNC = "mnc:";

	private static final String FONT_SCALE = "font scale:";

	private static final String SCREEN_DENSITY = "screen density:";

	private static final String SCREEN_SIZE = "screen size:";

	private static final char SPACE = ' ';

	public static String getConfigurationInfo(Context context) {
		Configuration config = context.getResources().getConfiguration();
		return getConfigurationInfo(config);
	}
	
	/**
	 * Gives text such as "language:en country:US mcc:310 mnc:260 font scale:1.0 screen density:420
	 * screen size:411x731dp", with each label followed by its value and a space.
	 */
	public static String getConfigurationInfo(Configuration config) {
		Locale locale = config.locale;
		StringBuilder sb = new StringBuilder();
		sb.append(LANGUAGE).append(locale.getLanguage()).append(SPACE)
		.append(COUNTRY).append(locale.getCountry()).append(SPACE)
		.append(MCC).append(config.mcc).append(SPACE)
		.append(MNC).append(config.mnc).append(SPACE)
		.append(FONT_SCALE).append(config.fontScale).append(SPACE);
		// densityDpi is appended only when OsVersionHelper.have(17) holds, so older devices skip
		// that pair entirely.
		if (OsVersionHelper.have(17)) {
			sb.append(SCREEN_DENSITY).append(config.densityDpi).append(SPACE);
		}
		// Screen size comes last and has no trailing space, so the string never ends in a
		// separator.
		sb.append(SCREEN_SIZE).append(config.screenWidthDp + "x" + config.screenHeightDp + "dp");
		return sb.toString();
	}
}
