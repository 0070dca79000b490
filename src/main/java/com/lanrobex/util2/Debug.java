/*
 * printStackTrace prints the current call stack by throwing and catching an Exception. The save
 * methods and initContext have empty bodies, so calling them does nothing.
 */
package com.lanrobex.util2;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.InputStream;

public class Debug
{
	public static boolean	enabled = true;

	public static void printStackTrace()
	{
		try
		{
			throw new Exception();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void saveStream(InputStream is, String pathOnSDCard)
	{
	}
	
	public static void saveBitmap(Bitmap bitmap, String pathOnSDCard)
	{
	}

	public static void initContext(Context context)
	{	
	}
}
