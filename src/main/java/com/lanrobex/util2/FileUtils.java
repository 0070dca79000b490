/*
 * Provides path, URI and file helpers built around the external storage root. equals and equalUris
 * decide when two locations name the same file. The root getters return that root with or without
 * its trailing slash. moveFile relocates a file by rename or, if the rename fails, by copy.
 */
package com.lanrobex.util2;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils
{
	public static boolean equals(String path1, String path2)
	{
		boolean result;
		
		if (path1 == path2)
			result = true;
		else if (path1 == null || path2 == null)
			result = false;
		else
		{
			String sdCardRoot = getExternalRoot();
			// Case is ignored only when both paths lie under the external root. With root
			// /sdcard/, /sdcard/A.txt equals /sdcard/a.txt, but /data/A.txt does not equal
			// /data/a.txt.
			result = path1.startsWith(sdCardRoot) && path2.startsWith(sdCardRoot);
			if (!result)
				result = path1.equals(path2);
			else
				result = path1.equalsIgnoreCase(path2);
		}
		
		return result;
	}

	public static boolean equalUris(Uri uri1, Uri uri2)
	{
		boolean result;

		if (uri1 == uri2)
			result = true;
		else if (uri1 == null || uri2 == null)
			result = false;
		else if (isFileUri(uri1) && isFileUri(uri2))
			result = equals(uri1.getPath(), uri2.getPath());
		else
			result = uri1.equals(uri2);

		return result;
	}

	/**
	 * Get the external storage directory that's shared between applications,
	 * with a slash after it.
	 */
	public static String getExternalRoot()
	{
		String path = Environment.getExternalStorageDirectory().getPath();
		return !path.endsWith("/") ? path + "/" : path;
	}
	
	public static String getExternalRootNoSlash()
	{
		String path = Environment.getExternalStorageDirectory().getPath();
		if (path.endsWith("/"))
		{
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}

	public static boolean isFileUri(Uri uri)
	{
		if (uri != null)
		{
			String scheme = uri.getScheme();
			return "file".equalsIgnoreCase(scheme);
		}
		return false;
	}

	public static boolean isReadOnly(Uri uri)
	{
		// File.canWrite is false for a missing file too, so such a URI counts as read-only.
		return !new File(uri.getPath()).canWrite();
	}

	public static void moveFile(File source, File destination) throws IOException
	{
		if (!source.exists())
		{
			// A missing source is first created empty, so the destination ends up as an empty
			// file.
			source.getParentFile().mkdirs();
			source.createNewFile();
		}
		if (!source.renameTo(destination))
		{
			// This is the copy fallback, and on this path the source stays in place.
			FileInputStream fileInputStream = new FileInputStream(source);
			try
			{
				FileOutputStream fileOutputStream = new FileOutputStream(destination);
				try
				{
					byte[] buffer = new byte[8196];
					int count;
					while (0 <= (count = fileInputStream.read(buffer)))
					{
						fileOutputStream.write(buffer, 0, count);
					}
				}
				finally
				{
					fileOutputStream.close();
				}
			}
			finally
			{
				fileInputStream.close();
			}
		}
	}

}
