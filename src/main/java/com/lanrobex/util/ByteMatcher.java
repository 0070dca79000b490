package com.lanrobex.util;

/**
 * A class to test a byte array for a match at the specified offset.
 * 
 */
public class ByteMatcher {
	/**
	 * Attempt to match <code>test</code> against <code>stream</code> at the <code>offset</code> specified.
	 * 
	 * Exits at the first incongruity.  Any unmatched part in <code>test</code> is ignored.
	 * 
	 * @param stream The byte array to test
	 * @param test What to match against <code>stream</code>
	 * @param offset Where in <code>stream</code> to start matching
	 * @return True if at least the first elements of <code>stream</code> are the same as <code>test</code>
	 */
	public static boolean matchesAt(byte[] stream, byte[] test, int offset){
		// Follows the same rule as PictureUtils.matchesAt: a stream that ends mid-match returns
		// true, and an offset at or past the end returns false. A negative offset throws
		// ArrayIndexOutOfBoundsException.
		final boolean retval = offset < stream.length;
		
		byte[] streamTest = new byte[stream.length];
		byte[] testCopy = new byte[test.length];
		System.arraycopy(stream, 0, streamTest, 0, stream.length);
		System.arraycopy(test, 0, testCopy, 0, test.length);
		
		for(int i = 0; i + offset < streamTest.length && i < testCopy.length; i++){
			if(streamTest[offset + i] != testCopy[i])
				return false;
		}
		
		return retval;
	}
}
