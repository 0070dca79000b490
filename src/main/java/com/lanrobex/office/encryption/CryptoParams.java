package com.lanrobex.office.encryption;

/**
 * Salt and password verifier of an RC4-encrypted document: the verifier and the MD5 hash of it,
 * both stored encrypted with the password's key.
 */
public class CryptoParams {
	public final byte[] salt = new byte[16];
	public final byte[] verifier = new byte[16];
	public final byte[] verifierHash = new byte[16];
}
