package com.lanrobex.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanrobex.edit.EditApplication;
import com.lanrobex.edit.config.TempFileManager;
import com.lanrobex.util2.FileUtils;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EditApplication.class)
public class TempFilesTest {

    @Test
    public void managerCreatesListsAndDeletesTempFiles() throws Exception {
        TempFilesManager internal = TempFiles.createTempFiles(RuntimeEnvironment.getApplication(), "/docs/a.doc");
        TempFilesManager external = TempFiles.createTempFiles(RuntimeEnvironment.getApplication(),
                FileUtils.getExternalRoot() + "a.doc");
        assertTrue(external.getDir().getPath().startsWith(FileUtils.getExternalRoot()));
        assertFalse(internal.getDir().equals(external.getDir()));

        RandomAccessFile f = internal.openFile("text");
        f.writeInt(42);
        f.close();
        assertNull(internal.openExisting("other"));
        assertArrayEquals(new String[] {"text"}, internal.list());
        assertEquals(4, internal.getFile("text").length());

        internal.deleteFile("text");
        assertEquals(0, internal.list().length);
        internal.kill();
        try {
            internal.openFile("late");
            fail("a killed manager opened a file");
        } catch (TempFilesDeadException expected) {
        }
        internal.remove();
        assertFalse(internal.getDir().exists());
    }

    @Test
    public void tempFileManagerCleansItsFolder() throws Exception {
        File picture = new File(TempFileManager.writeTempFile("picture", "png", new byte[] {1, 2, 3}));
        assertTrue(picture.exists());
        TempFileManager.cleanTempDir();
        assertFalse(picture.exists());
        assertFalse(TempFileManager.tempFilesCreated);
    }
}
