package com.lanrobex.office.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lanrobex.office.exceptions.WrongPasswordException;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.crypto.Cipher;

import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.EncryptionVerifier;
import org.apache.poi.poifs.crypt.binaryrc4.BinaryRC4Decryptor;
import org.apache.poi.poifs.crypt.cryptoapi.CryptoAPIEncryptor;
import org.junit.Test;

/** Password checks of the RC4 code on parameters made by POI's encryptors. */
public class Rc4PasswordTest {
    private static final byte[] PLAIN = "Some text of the document stream".getBytes();

    @Test
    public void legacyRc4AcceptsTheRightPasswordAndDecrypts() throws Exception {
        org.apache.poi.poifs.crypt.EncryptionInfo info =
                new org.apache.poi.poifs.crypt.EncryptionInfo(EncryptionMode.binaryRC4);
        info.getEncryptor().confirmPassword("Secret1");
        EncryptionVerifier v = info.getVerifier();
        byte[] header = new byte[52];
        header[0] = 1;
        header[2] = 1;
        System.arraycopy(v.getSalt(), 0, header, 4, 16);
        System.arraycopy(v.getEncryptedVerifier(), 0, header, 20, 16);
        System.arraycopy(v.getEncryptedVerifierHash(), 0, header, 36, 16);

        Rc4Cipher checked = new Rc4Cipher("Secret1", new Rc4EncryptionHeader(header), true);
        try {
            new Rc4Cipher("Secret2", new Rc4EncryptionHeader(header), true);
            fail("wrong password accepted");
        } catch (WrongPasswordException expected) {
        }

        Decryptor poi = info.getDecryptor();
        poi.verifyPassword("Secret1");
        byte[] data = ((BinaryRC4Decryptor) poi).initCipherForBlock(null, 3).doFinal(PLAIN);
        Rc4Cipher blocks = new Rc4Cipher(checked.getKeyData());
        blocks.rekey(3);
        blocks.crypt(data, 0, data.length);
        assertArrayEquals(PLAIN, data);
    }

    @Test
    public void cryptoApiChecksThePasswordAndDecryptsTheStream() throws Exception {
        org.apache.poi.poifs.crypt.EncryptionInfo info =
                new org.apache.poi.poifs.crypt.EncryptionInfo(EncryptionMode.cryptoAPI);
        CryptoAPIEncryptor encryptor = (CryptoAPIEncryptor) info.getEncryptor();
        encryptor.confirmPassword("Secret1");
        EncryptionVerifier v = info.getVerifier();
        ByteBuffer b = ByteBuffer.allocate(8 + 4 + 32 + 4 + 16 + 16 + 4 + 20).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 3).putShort((short) 2).putInt(0x04); // version 3.2, fCryptoAPI
        b.putInt(32).putInt(0x04).putInt(0).putInt(0x6801).putInt(0x8004) // RC4, SHA-1
                .putInt(info.getHeader().getKeySize()).putInt(1).putInt(0).putInt(0);
        b.putInt(16).put(v.getSalt()).put(v.getEncryptedVerifier()).putInt(20).put(v.getEncryptedVerifierHash());
        EncryptionInfo ours = new EncryptionInfo(new ByteArrayInputStream(b.array()));

        assertEquals(0, new PasswordKey("Secret2", ours).getKeyLength());
        PasswordKey key = new PasswordKey("Secret1", ours);
        Cipher cipher = encryptor.initCipherForBlock(null, 0);
        EncryptedInputStream in = new EncryptedInputStream(
                new ByteArrayInputStream(cipher.doFinal(PLAIN)), key, 0);
        byte[] read = new byte[PLAIN.length];
        assertEquals(PLAIN.length, in.read(read));
        assertArrayEquals(PLAIN, read);
    }
}
