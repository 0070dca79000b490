package com.lanrobex.office.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lanrobex.office.error.WrongPasswordException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Test;

public class AgileDecryptorTest {

    @Test
    public void decryptsAPackageEncryptedByPoiAndRefusesAWrongPassword() throws Exception {
        byte[] plain = "PK\u0003\u0004 a package whose length is no multiple of 16".getBytes("US-ASCII");
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            Encryptor encryptor = new EncryptionInfo(EncryptionMode.standard).getEncryptor();
            encryptor.confirmPassword("Secret1");
            try (OutputStream out = encryptor.getDataStream(fs)) {
                out.write(plain);
            }
            fs.writeFilesystem(file);
        }
        EncryptionInfoReader reader = new EncryptionInfoReader(new ByteArrayInputStream(file.toByteArray()));

        AgileDecryptor decryptor = new AgileDecryptor(reader, "Secret1", null);
        assertEquals(plain.length, decryptor.size());
        assertArrayEquals(plain, decryptor.getInputStream().readAllBytes());

        try {
            new AgileDecryptor(reader, "Secret2", null);
            fail("wrong password accepted");
        } catch (WrongPasswordException expected) {
        }
    }
}
