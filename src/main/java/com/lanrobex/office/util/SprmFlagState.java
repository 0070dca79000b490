package com.lanrobex.office.util;

/**
 * A boolean that a method can hand back through a parameter.
 */
public class SprmFlagState {
	public boolean value;
}
