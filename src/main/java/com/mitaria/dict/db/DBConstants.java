/*
 * Names the bundled dictionary database, its on-device directory, its table and columns, and
 * integer codes for three query types.
 */
package com.mitaria.dict.db;

import com.mitaria.dict.english.mexican.Constants;

public interface DBConstants {

	String DB_NAME 							= "dict_en_es.db";
	int DB_VERSION 							= 1;
	String DB_BASEPATH 						= "/data/data/" + Constants.PACKAGE_NAME + "/databases/";
	String DB_ASSET_FILE 					= "dict_en_es.db";

	String TABLE_DICT 						= "dict_en_es";
	
	String COLUMN_WORD 						= "en";
	String COLUMN_DEF 						= "es";
	/**
	 * This has the same value as COLUMN_WORD, so both names resolve to the column "en".
	 */
	String COLUMN_WORD_NORM 				= "en";
	String COLUMN_DEF_NORM 					= "es_norm";

	int QUERY_TYPE_EXACT_MATCH 				= 1;
	int QUERY_TYPE_WORD_START 				= 2;
	int QUERY_TYPE_ANY_SUBSTRING 			= 3;
	
}
