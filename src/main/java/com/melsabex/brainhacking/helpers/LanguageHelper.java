/*
 * Switches the app's language at run time by making the given code the default locale and applying
 * it to the resources, so strings read afterwards use that language.
 */
package com.melsabex.brainhacking.helpers;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageHelper {

	public static final void setLanguage(Resources pResources, String pLanguage) {
		Locale locale = new Locale(pLanguage);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		pResources.updateConfiguration(config, pResources.getDisplayMetrics());
	}
	
	/**
	 * Language codes to pass to setLanguage.
	 */
	public interface Language {
		public static final String English = "en";
		public static final String Vietnamese = "vi";
	}
}
