package com.lanrobex.office.word.binaryio;

/**
 * An open field while the main text is read: its code, and whether its result has begun.
 */
class GroupState {
	String fieldCode = "";

	boolean separated;
}
