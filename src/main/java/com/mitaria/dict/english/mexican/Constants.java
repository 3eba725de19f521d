/*
 * Holds app-wide constants: the backup directory and file name, preference keys, text-to-speech
 * settings and locales, and search-type labels. Several defaults are chained. Changing
 * OTHER_LOCALE also changes DEFAULT_LOCALE and COLLATOR_LOCALE, and SEARCH_TYPE_DEFAULT follows
 * SEARCH_TYPE_WORD_START.
 */
package com.mitaria.dict.english.mexican;

import java.util.Locale;

public class Constants {
	
	/**
	 * Taken from Dictionary's package, i.e. "com.mitaria.dict.english.mexican"; moving Dictionary
	 * changes this and DBConstants.DB_BASEPATH.
	 */
	public static final String PACKAGE_NAME 			= Dictionary.class.getPackage().getName();
	public static final String SD_BACKUP_DIR			= "/com.mitaria.dict/";
	public static final String BACKUP_FILE_NAME			= "mexican_english.txt";
	public static final String PREF_FAVORITES 			= "PREF_FAVORITES";
	public static final String PREF_HISTORY 			= "PREF_HISTORY";
	public static final String PREF_SEARCH_TYPE 		= "pref_search_type";
	public static final String PREF_BACKGROUND 			= "pref_background";
	public static final String PREF_BIGGER_TEXT 		= "pref_bigger_text";
	
	public static final String PREF_ENABLE_TTS 			= "enable_tts";
	public static final int TTS_DATA_CHECK_CODE 		= 1;
	public static final String PREF_TTS_LOCALE 			= "tts_locale";
	public static final String LOCALE_NAME_EN_US 		= "en-US";
	public static final String LOCALE_NAME_EN_UK 		= "en-UK";
	public static final String LOCALE_NAME_OTHER 		= "es-US";
	/**
	 * The US and UK locales are built with the three-letter language code "eng", while the other
	 * locale uses the two-letter "es".
	 */
	public static final Locale US_LOCALE 				= new Locale("eng", "US");
	public static final Locale UK_LOCALE 				= new Locale("eng", "GB");
	public static final Locale OTHER_LOCALE 			= new Locale("es", "US");
	public static final Locale DEFAULT_LOCALE 			= OTHER_LOCALE;
	public static final String DEFAULT_LOCALE_NAME 		= LOCALE_NAME_OTHER;
	public static final Locale COLLATOR_LOCALE 			= DEFAULT_LOCALE;
	
	/**
	 * These labels are plain display strings, separate from the integer query codes in
	 * DBConstants.
	 */
	public static final String SEARCH_TYPE_EXACT_MATCH 		= "Exact match";
	public static final String SEARCH_TYPE_WORD_START 		= "Word start";
	public static final String SEARCH_TYPE_ANY_SUBSTRING 	= "Any substring";
	public static final String SEARCH_TYPE_DEFAULT 			= SEARCH_TYPE_WORD_START;
}
