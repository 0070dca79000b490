/*
 * replaceWithCount replaces matches left to right without overlap and reports how many it
 * replaced. parseUri returns null for null instead of parsing.
 */
package com.lanrobex.util2;

import android.net.Uri;

import com.lanrobex.office.util.IntHolder;

public class StringUtils
{
	public static String replaceWithCount(String input, String toReplace, String replacement, boolean caseSensitive, IntHolder count)
	{
		int len = toReplace.length();
		StringBuilder result = new StringBuilder();
		String tmpInput = input;
		if (!caseSensitive)
		{
			// Only the search runs on lower-cased copies. Text is copied from the original input,
			// so its case is kept: aXbxc with x and - gives a-b-c and a count of 2.
			tmpInput = input.toLowerCase();
			toReplace = toReplace.toLowerCase();
		}
		
		int indexOfToReplace = 0;
		int previousIndex = 0;
		int c = 0;
		// An empty toReplace skips the loop, so the input comes back unchanged with a count of 0.
		while(indexOfToReplace != -1 && len > 0)
		{
			indexOfToReplace = tmpInput.indexOf(toReplace, previousIndex);
			if (indexOfToReplace != -1)
			{
				result.append(input.subSequence(previousIndex, indexOfToReplace));
				result.append(replacement);
				previousIndex = indexOfToReplace + len;
				c++;
			}
		}
		result.append(input.subSequence(previousIndex, input.length()));
		if (count != null)
			count.value = c;
		return result.toString();
	}

	public static Uri parseUri(String intentUri)
	{
		Uri uri = null;
		if(intentUri!=null)
			uri = Uri.parse(intentUri);
		return uri;
	}
}
