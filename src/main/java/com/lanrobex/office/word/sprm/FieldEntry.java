package com.lanrobex.office.word.sprm;

/**
 * An entry of the annotation reference table: the author's initials, the author index and the
 * tag that names the annotation's bookmark.
 */
public class FieldEntry {
	public String fontName;

	public int family;

	public int key;
}
