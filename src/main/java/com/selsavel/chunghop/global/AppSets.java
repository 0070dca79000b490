/*
 * Holds the app's fixed settings in one place: device type codes, the locale, platform and token
 * values that build the parameter command, local storage keys, server and page addresses, and the
 * local image folder. getTypeIndex turns a device type code into a small index. getCMD73 assembles
 * a CMD73_SetParameter from these constants, optionally stamping the phone's time.
 */
package com.selsavel.chunghop.global;

import com.valrirex.protocol.app.cmd.client.CMD73_SetParameter;
import com.xm.codetection.util.Util;

public class AppSets {
	
	public static final boolean ENABLEPUSH = false;
	
	public static final int OSocketDType = 0x77;
	public static final int TSocketDType = 0x88;
	public static final int AirControlDType = 0x99;
	
	/**
	 * Only the two socket types get 1 or 2. Every other code, including AirControlDType and
	 * unknown values, yields 3. For example, 0x88 gives 2 and 0x99 gives 3.
	 */
	public static int getTypeIndex(int type){
		return type == OSocketDType?1:(type==TSocketDType?2:3);
	}

	//项目固定参数
	public static final String LOCALE = "CN";
	/**
	 * This field is a mutable static with no initializer, so it is false until some code assigns
	 * it.
	 */
	public static boolean isChinese;

	public static final int APPID = 0;

	public static final String PLATFORM = "a";
	public static final String DEVICE_WIFI_HEAD = "Chunghop_";

	public static final int PORT = 327;

	/**
	 * This is evaluated once, when the class is first loaded, so any later change of storage path
	 * is not reflected.
	 */
	public static String imgPath = Util.getSDCardPath(null) + "/Acmeplug";

	/**
	 * This null token is passed straight into every CMD73 built by getCMD73.
	 */
	public static final String DEVICETOKEN = null;
	
	/** -Dserver.host points the app at another server; the tests and the start command use localhost. */
	public static  String HOST = System.getProperty("server.host", "acmeplug-e.example");

	//本地数据
	public static final String KEY_username = "username";
	public static final String KEY_password = "password";
	public static final String KEY_remember = "remember";
	public static final String KEY_atuoLogin = "autoLogin";
	public static final String KEY_email = "useremail";

	/**
	 * Each page has a Chinese address and an English one with an _EN suffix, so callers must
	 * choose between them.
	 */
	public static String ABOUT_US_URL = "http://www.acmeplug.example/tz_about_us.html";	//关于我们中文版的url
	public static String ABOUT_US_URL_EN = "http://www.acmeplug.example/tz_about_us_en.html";	//关于我们英文版的url
	public static String Term_Dis_URL = "http://www.acmeplug.example/xycn.html";	//使用条款中文版的url
	public static String Term_Dis_URL_EN = "http://www.acmeplug.example/xyen.html";	//使用条款英文版的url
	public static String HELP_URL = "http://www.acmeplug.example/hlepcn.html";	//帮助中文版的url
	public static String HELP_URL_EN = "http://www.acmeplug.example/hlepen.html";	//帮助英文版的url
	public static String SHOP_URL = "http://www.acmeplug.example/tz_store.html";	//商店中文版的url
	public static String SHOP_URL_EN = "http://www.acmeplug.example/tz_store_en.html";	//商店英文版的url

	/**
	 * @param isCurrentTime  是否需要更新时间
	 */
	public static CMD73_SetParameter getCMD73(boolean isCurrentTime) {
		// Every field comes from the constants above, with false and null for the last two
		// arguments, so each call builds an equivalent command apart from the time.
		CMD73_SetParameter cmd73 = new CMD73_SetParameter(AppSets.APPID,
				AppSets.LOCALE, AppSets.PLATFORM, AppSets.DEVICETOKEN, false,
				null);
		// The phone time is written only when isCurrentTime is true. Otherwise the command carries
		// no time update.
		if (isCurrentTime)
			cmd73.setPhoneTime();	

		return cmd73;
	}
}
