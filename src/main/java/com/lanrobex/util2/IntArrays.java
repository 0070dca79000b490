/*
 * Binary search over an ascending array from start. It returns j whether or not the key is found:
 * the first probed index whose value is not below key, or end + start when there is none.
 */
package com.lanrobex.util2;

public class IntArrays
{
	public static int binarySearch(int[] array, int key, int start, int end)
	{
		int i = start - 1;
        int j = end + start;
        while (j - i > 1)
        {
            int k = (j + i) / 2;
            if (array[k] < key)
                i = k;
            else
                j = k;
        }
        if (j == end + start)
            return j;
        if (array[j] == key)
            return j;
        else
            return j;
	}

}
