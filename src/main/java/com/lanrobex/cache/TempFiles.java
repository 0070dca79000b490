/*
 * Creates directories for scratch files and wraps each in a TempFilesManager. openDirectory uses
 * the given path as it is. createTempFiles picks a fresh subdirectory. If the source file lies
 * under the external storage root, that subdirectory goes under a dot-named per-package directory
 * there; otherwise it goes under the app's private temp directory.
 */
package com.lanrobex.cache;

import android.content.Context;

import com.lanrobex.util2.FileUtils;

import java.io.File;

public class TempFiles {
	
    public static TempFilesManager openDirectory(final String directoryPath) {
        final File theDirectory = new File(directoryPath);
        theDirectory.mkdirs();
        if (!theDirectory.isDirectory() || !theDirectory.exists()) {
            throw new AssertionError();
        }
        return new TempFilesManager(theDirectory);
    }

    public static TempFilesManager createTempFiles(final Context context, final String filePath) {
        File tempDir = null;
        // The stem for a file named report.doc opened on thread 12 is .report.doc.12.tmp, and a
        // counter is appended to it below.
        final String packageStem = "." + new File(filePath).getName() + "." + Thread.currentThread().getId() + ".tmp";
        if (filePath.startsWith(FileUtils.getExternalRoot())) {
            final File packageDir = getPackageTempDir(context);
            // Takes the first unused suffix: .tmp0, then .tmp1, and so on. mkdirs also creates
            // packageDir if it is missing. It returns false, and the method then throws, if the
            // directory already exists by that time.
            for (int counter = 0;; ++counter) {
                tempDir = new File(packageDir, packageStem + counter);
                if (!tempDir.exists()) {
                    break;
                }
            }
            if (!tempDir.mkdirs()) {
                throw new RuntimeException("Unable to create temp package.");
            }
        }
        else {
            final File packageDir = getInternalTempDir(context);
            for (int counter = 0;; ++counter) {
                tempDir = new File(packageDir, packageStem + counter);
                if (!tempDir.exists()) {
                    break;
                }
            }
            if (!tempDir.mkdirs()) {
                throw new RuntimeException("Unable to create temp package.");
            }
        }
        return new TempFilesManager(tempDir);
    }

    public static File getPackageTempDir(final Context context) {
        return new File(FileUtils.getExternalRoot() + "." + context.getPackageName());
    }

    public static File getInternalTempDir(final Context context) {
        // Context.getDir creates the directory if it is needed, and mode 0 keeps it private to the
        // app.
        return context.getDir("temp", 0);
    }
}
