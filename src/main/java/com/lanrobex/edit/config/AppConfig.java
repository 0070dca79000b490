/*
 * Gathers app-wide constants as static fields: preference and file names, an intent action, a
 * fixed data directory, package names, numeric code strings and two size limits.
 */
package com.lanrobex.edit.config;

public final class AppConfig {

	public static final String PREFS_NAME = "prefs";
	public static final String AUTH_TOKEN_KEY = "AUTH_TOKEN";
	public static final String ONE_CLOUD_ACTION = "com.box.android.ONE_CLOUD";
	public static final String DATA_DIR = "/data/data/com.lanrobex.edit/";
	public static final String CONFIG_FILE = "config.ini";
	/**
	 * Not final: PictureUtils reads its current value each time it builds a TileRenderer or
	 * EmfDecoder, so a change affects later decodes.
	 */
	public static int SAMPLE_SIZE = 0;
	
	//Package information
	public class Packages{
		public static final String PACKAGE_EDIT = "com.lanrobex.edit";
		public static final String PACKAGE_VIEW = "com.lanrobex.view";
		public static final String PACKAGE_CREATE = "com.lanrobex.create";
	}
	
	public static final String CODE_1000 = "1000";
	public static final String CODE_1001 = "1001";
	public static final String CODE_1002 = "1002";
	public static final String CODE_1003 = "1003";
	public static final String CODE_1004 = "1004";
	public static final String CODE_1005 = "1005";
	public static final String CODE_1006 = "1006";
	public static final String CODE_1007 = "1007";
	public static final String CODE_1008 = "1008";
	public static final String CODE_1009 = "1009";
	public static final String CODE_1010 = "1010";
	
	
	public static final int LIMIT_SMALL = 50;
	public static final int LIMIT_LARGE = 100;
	
	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
}
