package com.lanrobex.office.encryption;

/**
 * The state of an RC4 key stream: the permutation and its two indices.
 */
class Rc4State {
	final byte[] sbox = new byte[256];
	byte x;
	byte y;
}
