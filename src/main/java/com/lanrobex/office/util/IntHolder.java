package com.lanrobex.office.util;

/**
 * An int that a method can hand back through a parameter.
 */
public class IntHolder {
	public int value;
}
