package com.lanrobex.office.word;

import com.lanrobex.office.word.chars.SpecialChars;

/**
 * Computes text statistics, like the number of words in a document.
 * 
 */
public class WordCounter {
	private char previousChar;
	private long wordCount;
	private long separatorCount;
	private long wordStartCount;
	private long paragraphCount;
	private long pageCount;
	private long runLength;
	private boolean atBoundary;
	private boolean finished;

	public WordCounter() {
		reset();
	}

	public void markBoundary() {
		atBoundary = true;
	}

	public void finish() {
		synchronized (this) {
			finished = true;
		}
	}

	public long getWordCount() {
		return wordCount;
	}

	public long getParagraphCount() {
		return paragraphCount;
	}

	public long getPageCount() {
		return pageCount;
	}

	public long getTotalCount() {
		return separatorCount + wordCount;
	}

	public long getWordStartCount() {
		return wordStartCount;
	}

	public boolean isFinished() {
		synchronized (this) {
			return finished;
		}
	}

	public void reset() {
		atBoundary = true;
		previousChar = '\0';
		finished = false;
		wordCount = 0;
		wordStartCount = 0;
		separatorCount = 0;
		paragraphCount = 0;
		pageCount = 0;
		runLength = 0;
	}

	public void setPageCount(long pageCount) {
		this.pageCount = pageCount;
	}

	public void endParagraph() {
		if(previousChar == '\ue000'){
			runLength++;
			wordCount++;
			if(atBoundary)
				wordStartCount++;
		}
		if (runLength > 0)
			paragraphCount++;
		runLength = 0;
		atBoundary = true;
		previousChar = '\0';
	}

	public void resetRunLength() {
		runLength = 0;
	}

	public void incrementPageCount() {
		this.pageCount++;
	}

	private boolean isFullWidth(char c) {
		return c > '\uFF00' && c < '\uFFEF';
	}

	private boolean isCjk(char c) {
		return c >= '\u4e00' && c <= '\u9fcf';
	}
	
	public void countChar(char c) {
		// the character after '\ue000' starts a new word
		if (previousChar == '\ue000')
			atBoundary = true;
		if (c != '\ue00b') {
			if (c == '\u2013' || c == '\u2014' || (c == '-' && previousChar == '-')) {
				// dashes are counted and end the current word
				wordCount++;
				atBoundary = true;
			} else {
				switch (c) {
				case '\ue000':
					break;
				case '\ue001':
					atBoundary = true;
					break;
				case '\ue002':
					atBoundary = true;
					separatorCount++;
					break;
				default:
					if (SpecialChars.isPrivateUseFromE003(c)) {
						// not counted
						break;
					}
					if (isFullWidth(c) || isCjk(c)) {
						wordCount++;
						atBoundary = true;
						wordStartCount++;
						runLength++;
						break;
					}
					boolean whiteSpace = isSeparator(c);
					if (!whiteSpace) {
						// non-whitespace run
						runLength++;
						wordCount++;
					} else {
						separatorCount++;
					}
					if (atBoundary && !whiteSpace) {
						wordStartCount++;
					}
					atBoundary = whiteSpace;
				}
			}
		}
		previousChar = c;
	}
	
	/**
	 * Counts words and non-white space, and separates words.
	 */
	public void addText(CharSequence text, int suffix) {
		countText(text);
		if(suffix != 2)
			separatorCount++;
		atBoundary = true;
	}

	/**
	 * Counts the characters from start up to, but not including, end.
	 */
	public void addChars(char buffer[], int start, int end) {
		while (start < end) {
			countChar(buffer[start++]);
		}
	}

	/**
	 * Counts only, and does <em>not</em> separate words.
	 */
	public void countText(CharSequence text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			countChar(c);
		}
	}

	protected boolean isSeparator(char c) {
		switch (c) {
		case '\t':
		case '\n':
		case '\u000B': // vertical tab
		case '\f':
		case '\r':
		case '\u0085': // next-line
		case ' ':
		case '\u00A0': // no-break space
			return true;
		}
		return false;
	}
}
