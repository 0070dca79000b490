package com.lanrobex.office.util;

import android.util.DisplayMetrics;

/**
 * Static helper methods for converting from one unit 
 * to another.
 */
public class UnitConverter {	 
	/**
	 * A single shared instance: getDisplayMetrics hands the same object to every caller.
	 */
	private static DisplayMetrics displayMetrics = new DisplayMetrics();
	
	static {
		displayMetrics.setToDefaults();
	}
	
	//start of inch Measurement Conversion Methods
	public static int twipsToInch(int twips){
		// 1440 twips per inch, and adding 720 rounds to the nearest inch: 2160 gives 2.
		return (twips + 720) / 1440;
	}
	//end of Inch measurement Conversion Methods
	
	//Start of Twips Measurement Conversion Methods	
	public static int scaleToTwips(int v, int scaleAsEighth){
		// Long arithmetic stops v*1440 overflowing. Adding half the divisor rounds: v 3, scale 8
		// gives (4320+4)/8 = 540. A zero scale throws ArithmeticException.
		return (int) ((v * 1440L + (scaleAsEighth/2)) / scaleAsEighth);
	}
	
	public static int pointsToTwips(int pts){
		return pts * 20;
	}
	//end of Twips measurement Conversion Methods
	
	//Start of Points Measurement Conversion Methods 
	public static int pointsToEighths(int points){
		// Equals points*8. The product points*576 overflows above about 3.7 million.
		return points * 576 / 72;
	}
	//end of Points measurement Conversion Methods	
	
	//Start of EIGHT POINTS Measurement Conversion Methods
	public static int eighthPointsToPoints(int eights){
		return eights * 72 / 576;
	}
	//end of EIGHT POINTS measurement Conversion Methods	
	
	//Start of EIGHTS Measurement Conversion Methods
	public static int eighthsToWhole(int eights)
	{
		return eights / 8;
	}
	//end of EIGHTS measurement Conversion Methods	
	
	//Start of EMU Measurement Conversion Methods
	public static int emuToEighthPoint(int emu)
	{
		// 12700 EMU per point makes 1587.5 per eighth point, hence *2/3175. The result truncates:
		// 12700 gives 8.
		return (int) (emu * 2L / 3175L);
	}

	/**
	* Convert EMUs to twips.
	*  2.54cm = 1 inch = 72pt = 914400 EMU, thus
	*  635EMU = 1 twip.
	*/
	public static int emuToTwip(int emu)
	{
		// 317 is about half of 635, so the result rounds to the nearest twip.
		return (emu + 317)/635;
	}
	
	public static int roundTwentieths(int r)
	{
		return (r+10)/20;
	}
	
	public static int roundTenths(int r)
	{
		return (r+5)/10;
	}
	
	public static String formatHalfPoints(int halfPoints)
	{
		// 25 gives "12.5pt".
		return (halfPoints<0 ? "-" : "") + String.valueOf(Math.abs(halfPoints/2)) + "." + String.valueOf(Math.abs(halfPoints%2)*5) + "pt";
	}
	
	public static String formatPointsOne(int halfPoints)
	{
		int handfPointsRound;
		if (halfPoints>=0)
			handfPointsRound = (halfPoints+1)/2;
		else
			handfPointsRound = (halfPoints-1)/2;
		// 25 rounds to 13, shown as "1.3pt".
		return (handfPointsRound<0 ? "-" : "") + String.valueOf(Math.abs(handfPointsRound/10)) + "." + String.valueOf(Math.abs(handfPointsRound)%10) + "pt";
	}
	
	public static String formatPointsTwo(int halfPoints)
	{
		int handfPointsRound;
		if (halfPoints>=0)
			handfPointsRound = (halfPoints+1)/2;
		else
			handfPointsRound = (halfPoints-1)/2;
		return (handfPointsRound<0 ? "-" : "") + String.valueOf(Math.abs(handfPointsRound/10)) + "." + String.valueOf(Math.abs(handfPointsRound)%10) + "pt";
	}
	
	public static String formatEighthPoints(int eightPoints)
	{
		int saveRounded;
		if (eightPoints>=0)
			saveRounded = (eightPoints*10+4)/8;
		else
			saveRounded = (eightPoints*10-4)/8;
		return (saveRounded<0 ? "-" : "") + String.valueOf(Math.abs(saveRounded/10)) + "." + String.valueOf(Math.abs(saveRounded)%10) + "pt";
	}
	
	public static String formatPercent(int oneThousandth)
	{
		int saveRounded;
		if (oneThousandth>=0)
			saveRounded = (oneThousandth*10+25)/50;
		else
			saveRounded = (oneThousandth*10-25)/50;
		return (saveRounded<0 ? "-" : "") + String.valueOf(Math.abs(saveRounded/10)) + "." + String.valueOf(Math.abs(saveRounded)%10) + "%";
	}
	
	public static int scaleBy027(int twips)
	{
		// Multiplying first keeps precision: 1000 gives 216. The product overflows above about
		// 79.5 million.
		return twips*27/125;
	}
	
	public static int twipsToEmu(int twips)
	{
		return twips * 635;
	}
	
	public static int emuToPoint(int emu)
	{
		// 12700 EMU per point, and 6350 rounds half up: 19050 gives 2.
		return (emu+6350)/12700;
	}
	
	public static int degreesToFixed(int angle)
	{
		// The long cast comes before the shift to avoid int overflow. Angle 0 gives 32768, and
		// 60000 gives 98304.
		return (int) (((long) (60000/2+angle)<<16)/60000L);
	}
	
	public static DisplayMetrics getDisplayMetrics()
	{
		return displayMetrics;
	}
}
