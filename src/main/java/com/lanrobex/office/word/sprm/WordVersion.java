package com.lanrobex.office.word.sprm;

/**
 * The Word release that wrote a binary document, from the FIB's nFibNew.
 */
public enum WordVersion {
	unknown, word97, word2000, word2002, word2003, word2007
}
